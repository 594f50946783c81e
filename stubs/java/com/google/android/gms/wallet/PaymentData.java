// Stand-in for Google Pay (play-services-wallet, not served): billing. Only the members the app
// calls; Google Pay is never available here, so no payment sheet opens and nothing is paid.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    static final String EXTRA_TOKEN = "com.google.android.gms.wallet.EXTRA_PAYMENT_TOKEN";
    static final String EXTRA_NETWORK = "com.google.android.gms.wallet.EXTRA_CARD_NETWORK";
    static final String EXTRA_DESCRIPTION = "com.google.android.gms.wallet.EXTRA_CARD_DESCRIPTION";

    private final PaymentMethodToken paymentMethodToken;
    private final CardInfo cardInfo;

    PaymentData(PaymentMethodToken paymentMethodToken, CardInfo cardInfo) {
        this.paymentMethodToken = paymentMethodToken;
        this.cardInfo = cardInfo;
    }

    /** The payment data a result intent carries, or null when it has none. */
    public static PaymentData getFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_TOKEN)) {
            return null;
        }
        return new PaymentData(new PaymentMethodToken(data.getStringExtra(EXTRA_TOKEN)),
                new CardInfo(data.getStringExtra(EXTRA_NETWORK), data.getStringExtra(EXTRA_DESCRIPTION), null));
    }

    void putIntoIntent(Intent data) {
        data.putExtra(EXTRA_TOKEN, paymentMethodToken.getToken());
        data.putExtra(EXTRA_NETWORK, cardInfo.getCardNetwork());
        data.putExtra(EXTRA_DESCRIPTION, cardInfo.getCardDescription());
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }
}
