/*
 * Gson request body that carries card details as payment_method.credit_card, with first name, last
 * name, number, month and year. The constructor fills the nested CreditCard and attaches it, so
 * callers only pass the raw values.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class SpreedlyAddPaymentMethodRequest {

    @SerializedName("payment_method")
    public PaymentMethod mPaymentMethod;

    public SpreedlyAddPaymentMethodRequest(String firstName, String lastName, String creditCard,
                                           int month, int year) {
        PaymentMethod.CreditCard card = new PaymentMethod.CreditCard();
        card.mFirstName = firstName;
        card.mLastName = lastName;
        card.mCreditCardNumber = creditCard;
        card.mMonth = month;
        card.mYear = year;

        mPaymentMethod = new PaymentMethod();
        mPaymentMethod.mCreditCard = card;
    }

    public static class PaymentMethod {

        @SerializedName("credit_card")
        public CreditCard mCreditCard;

        public static class CreditCard {
            @SerializedName("first_name")
            public String mFirstName;

            @SerializedName("last_name")
            public String mLastName;

            @SerializedName("number")
            public String mCreditCardNumber;

            /**
             * month and year are primitive ints, so they are written as JSON numbers exactly as
             * passed; nothing here checks their range.
             */
            @SerializedName("month")
            public int mMonth;

            @SerializedName("year")
            public int mYear;
        }
    }
}
