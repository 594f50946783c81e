/*
 * Builds a Gson request body that nests Google Pay payment data and billing details under
 * payment_method.google_pay. The constructor copies the billing fields out of the UserAddress and
 * splits the full name into a first and a last name. It then attaches the raw payment data and
 * sets retained and the address's email on the outer PaymentMethod. The nested classes only give
 * Gson the key layout.
 */
package me.torsatia.lib.api;

import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class SpreedlyAddPaymentMethodGooglePayRequest {

    @SerializedName("payment_method")
    public PaymentMethod paymentMethod;

    public SpreedlyAddPaymentMethodGooglePayRequest(JsonObject paymentData, UserAddress paymentAddress, boolean shouldUseTestCard) {
        PaymentMethod.GooglePayInfo info = new PaymentMethod.GooglePayInfo();

        // separate first and last name from full name
        String name = paymentAddress.getName();
        // Splits on single spaces, taking the first piece as the first name and the last piece as
        // the last name. "Ada King Lovelace" gives Ada and Lovelace, and the middle word is
        // dropped.
        String[] split = name.split(" ");
        info.firstName = split[0];
        // A one-word name leaves lastName null. Gson skips null fields by default, so last_name is
        // then absent from the JSON.
        if (split.length > 1)
            info.lastName = split[split.length - 1];

        // gather the address
        info.addressOne = paymentAddress.getAddress1();
        info.addressTwo = paymentAddress.getAddress2();
        info.city = paymentAddress.getLocality();
        info.state = paymentAddress.getAdministrativeArea();
        info.zip = paymentAddress.getPostalCode();
        info.country = paymentAddress.getCountryCode();

        // attach the google pay payment data
        info.paymentData = paymentData;

        // The fixed card number is added under test_card_number only when the flag is set.
        // Otherwise the field stays null and is left out of the request.
        if (shouldUseTestCard){
            info.testCardNumber = "4111111111111111";
        }

        this.paymentMethod = new PaymentMethod();
        this.paymentMethod.googlePay = info;
        // retained is set to true on every request built here, unlike the optional fields, so the
        // JSON always carries it.
        this.paymentMethod.retained = true;
        this.paymentMethod.email = paymentAddress.getEmailAddress();
    }

    public static class PaymentMethod {
        @SerializedName("retained")
        public boolean retained;

        @SerializedName("google_pay")
        public GooglePayInfo googlePay;

        @SerializedName("email")
        public String email;

        public static class GooglePayInfo {
            @SerializedName("first_name")
            public String firstName;

            @SerializedName("last_name")
            public String lastName;

            @SerializedName("address1")
            public String addressOne;

            @SerializedName("address2")
            public String addressTwo;

            @SerializedName("city")
            public String city;

            @SerializedName("state")
            public String state;

            @SerializedName("zip")
            public String zip;

            @SerializedName("country")
            public String country;

            @SerializedName("payment_data")
            public JsonObject paymentData;

            @SerializedName("test_card_number")
            public String testCardNumber;
        }
    }
}
