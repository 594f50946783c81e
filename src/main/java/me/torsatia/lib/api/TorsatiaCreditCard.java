/*
 * A saved credit card decoded by Gson and exposed through the PaymentMethod interface. getToken
 * forwards to the nested token object, getType is always CREDIT_CARD, and getDisplayString joins a
 * network name mapped from the brand code with the last four digits. equals and hashCode use the
 * same ten fields, which keeps them consistent for sets and maps; brand and brandName take no part
 * in either.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class TorsatiaCreditCard implements PaymentMethod {

    @SerializedName("zip")
    public String zip;

    /**
     * A primitive int, so a missing year key decodes as 0; the same holds for the month.
     */
    @SerializedName("year")
    public int expirationYear;

    @SerializedName("address2")
    public String mAddressLine2;

    @SerializedName("brand_name")
    public String brandName;

    @SerializedName("address1")
    public String mAddressLine1;

    @SerializedName("city")
    public String city;

    @SerializedName("last_four_digits")
    public String lastFourDigits;

    @SerializedName("state")
    public String mAddressState;

    @SerializedName("country")
    public String countryCode;

    @SerializedName("month")
    public int expirationMonth;

    @SerializedName("brand")
    public String brand;

    @SerializedName("token")
    public SpreedlyPayMethodToken token;

    @Override
    public String getToken() {
        // Needs token to be non-null; the string comes from the token object, not from this card.
        return token.getToken();
    }

    @Override
    public PaymentMethod.Type getType() {
        return Type.CREDIT_CARD;
    }

    @Override
    public String getDisplayString() {
        // Locale.US keeps the output stable; with brand "visa" and last four "4242" this gives
        // "Visa", four bullet characters, then "4242".
        return String.format(Locale.US, "%s \u2022\u2022\u2022\u2022 %s", getCardPaymentNetwork(), lastFourDigits);
    }

    public SpreedlyPayMethodToken getSpreedlyToken() {
        return token;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TorsatiaCreditCard)) {
            return false;
        }

        TorsatiaCreditCard other = (TorsatiaCreditCard) obj;

        // EqualsBuilder compares the strings with equals and the token with its own equals, so two
        // cards that differ only in brand or brandName count as equal.
        return new EqualsBuilder()
                .append(this.city, other.city)
                .append(this.mAddressLine1, other.mAddressLine1)
                .append(this.mAddressLine2, other.mAddressLine2)
                .append(this.mAddressState, other.mAddressState)
                .append(this.zip, other.zip)
                .append(this.expirationMonth, other.expirationMonth)
                .append(this.expirationYear, other.expirationYear)
                .append(this.lastFourDigits, other.lastFourDigits)
                .append(this.token, other.token)
                .append(this.countryCode, other.countryCode)
                .isEquals();
    }

    public String getAddressCity() {
        return city;
    }

    public String getAddressLine1() {
        return mAddressLine1;
    }

    public String getAddressLine2() {
        return mAddressLine2;
    }

    public String getAddressState() {
        return mAddressState;
    }

    public String getAddressZip() {
        return zip;
    }

    /**
     * @return the card's brand.
     */
    @Override
    public String getBrand() {
        return brand;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCardPaymentNetwork() {
        // Switching on a String requires brand to be non-null; any code not listed here, such as
        // "maestro", falls through to the generic "Credit Card".
        switch (brand) {
            case "visa":
                return "Visa";
            case "master":
                return "MasterCard";
            case "american_express":
                return "American Express";
            case "discover":
                return "Discover";
            case "jcb":
                return "JCB";
            case "diners_club":
                return "Diners Club";
            case "dankort":
                return "Dankort";
            default:
                return "Credit Card";
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getExpMonth() {
        return expirationMonth;
    }

    public int getExpYear() {
        return expirationYear;
    }

    public String getLast4() {
        return lastFourDigits;
    }

    @Override
    public int hashCode() {
        // Built from exactly the fields that equals compares, so equal cards get equal hash codes.
        return new HashCodeBuilder()
                .append(this.city)
                .append(this.mAddressLine1)
                .append(this.mAddressLine2)
                .append(this.mAddressState)
                .append(this.zip)
                .append(this.expirationMonth)
                .append(this.expirationYear)
                .append(this.lastFourDigits)
                .append(this.token)
                .append(this.countryCode)
                .toHashCode();
    }

    @Override
    public String toString() {
        // Lists every field of this object by reflection.
        return ToStringBuilder.reflectionToString(this);
    }
}
