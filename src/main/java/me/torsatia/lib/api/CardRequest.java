/*
 * Request body that pairs a payment-method token with an optional billing address and a
 * make-default flag; each serialized name maps a field to its JSON key.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class CardRequest {
    @SerializedName("token")
    public SpreedlyPayMethodToken mToken;

    @SerializedName("address1")
    public String mLineOne;

    @SerializedName("address2")
    public String mLineTwo;

    @SerializedName("city")
    public String mCity;

    @SerializedName("state")
    public String mState;

    @SerializedName("zip")
    public String mZipCode;

    @SerializedName("country")
    public String country;

    @SerializedName("make_default")
    public Boolean mMakeDefault;

    /**
     * Builds a request that only sets make_default to true, leaving the token and every address
     * field null.
     */
    public static CardRequest makeDefaultRequest() {
        CardRequest cardRequest = new CardRequest();
        cardRequest.mMakeDefault = true;
        return cardRequest;
    }

    public CardRequest() {
    }

    public CardRequest(SpreedlyPayMethodToken token) {
        mToken = token;
    }

    /**
     * A null address leaves all six address fields null; the flag and token are set either way.
     */
    public CardRequest(PostalAddress postalAddress, Boolean makeDefault, SpreedlyPayMethodToken token) {
        if (postalAddress != null) {
            mLineOne = postalAddress.mStreetAddress;
            mLineTwo = postalAddress.mAddressLineTwo;
            mCity = postalAddress.mCity;
            mState = postalAddress.mState;
            mZipCode = postalAddress.mZipCode;
            country = postalAddress.country;
        }
        mMakeDefault = makeDefault;
        mToken = token;
    }
}
