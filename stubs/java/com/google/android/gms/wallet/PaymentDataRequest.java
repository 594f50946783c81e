// Stand-in for Google Pay (play-services-wallet, not served): billing. Only the members the app
// calls; Google Pay is never available here, so no payment sheet opens and nothing is paid.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class PaymentDataRequest {
    /**
     * The request's parts are public fields here, while the real PaymentDataRequest keeps them
     * behind getters such as getTransactionInfo.
     */
    public TransactionInfo transactionInfo;
    public final List<Integer> allowedPaymentMethods = new ArrayList<>();
    public boolean emailRequired;
    public CardRequirements cardRequirements;
    public PaymentMethodTokenizationParameters tokenizationParameters;

    private PaymentDataRequest() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final PaymentDataRequest request = new PaymentDataRequest();

        public Builder setTransactionInfo(TransactionInfo info) {
            request.transactionInfo = info;
            return this;
        }

        public Builder addAllowedPaymentMethod(int method) {
            request.allowedPaymentMethods.add(method);
            return this;
        }

        public Builder setEmailRequired(boolean required) {
            request.emailRequired = required;
            return this;
        }

        public Builder setCardRequirements(CardRequirements requirements) {
            request.cardRequirements = requirements;
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters params) {
            request.tokenizationParameters = params;
            return this;
        }

        public PaymentDataRequest build() {
            return request;
        }
    }
}
