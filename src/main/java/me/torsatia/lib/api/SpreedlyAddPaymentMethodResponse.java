/*
 * Gson model of a transaction reply, holding retained and succeeded flags and a nested payment
 * method with card type, last four digits and a token. The accessors walk from transaction to
 * payment_method and return false or null when either level is missing, so callers need not
 * null-check that chain. The raw body text can be kept alongside through setResponseBody.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class SpreedlyAddPaymentMethodResponse {

    public static class Transaction {
        @SerializedName("retained")
        public Boolean retained;

        @SerializedName("succeeded")
        public Boolean succeeded;

        @SerializedName("payment_method")
        public PaymentMethod method;

        public Boolean getRetained() {
            return retained;
        }

        public Boolean getSucceeded() {
            return succeeded;
        }
    }

    public static class PaymentMethod {
        @SerializedName("card_type")
        public String cardType;

        @SerializedName("last_four_digits")
        public String lastFourDigits;

        @SerializedName("token")
        public SpreedlyPayMethodToken token;
    }

    @SerializedName("transaction")
    public Transaction transaction;

    /**
     * Has no SerializedName. setResponseBody stores text here next to the parsed transaction.
     */
    public String responseBody;

    public boolean succeeded() {
        // Without a transaction the call counts as failed. Otherwise the transaction's succeeded
        // flag is returned as a primitive boolean.
        if (transaction == null) return false;
        return transaction.getSucceeded();
    }

    public Transaction getTransaction() {
        return transaction;
    }

    /**
     * Returns null when either the transaction or its payment_method is absent, and otherwise the
     * token as parsed.
     */
    public SpreedlyPayMethodToken getPaymentMethodToken() {
        if (transaction == null) return null;

        PaymentMethod method = transaction.method;
        if (method == null) return null;
        return method.token;
    }

    public String getPaymentMethodLastFourDigits() {
        if (transaction == null) return null;

        PaymentMethod method = transaction.method;
        if (method == null) return null;
        return method.lastFourDigits;
    }

    public String getPaymentMethodCardType() {
        if (transaction == null) return null;

        PaymentMethod method = transaction.method;
        if (method == null) return null;
        return method.cardType;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
