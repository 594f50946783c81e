// Stand-in for Google Pay (play-services-wallet, not served): billing. Only the members the app
// calls; Google Pay is never available here, so no payment sheet opens and nothing is paid.
package com.google.android.gms.wallet;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class CardInfo {
    private final String cardNetwork;
    private final String cardDescription;
    private final UserAddress billingAddress;

    CardInfo(String cardNetwork, String cardDescription, UserAddress billingAddress) {
        this.cardNetwork = cardNetwork;
        this.cardDescription = cardDescription;
        this.billingAddress = billingAddress;
    }

    public String getCardNetwork() {
        return cardNetwork;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public UserAddress getBillingAddress() {
        return billingAddress;
    }
}
