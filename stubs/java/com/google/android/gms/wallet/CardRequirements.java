// Stand-in for Google Pay (play-services-wallet, not served): billing. Only the members the app
// calls; Google Pay is never available here, so no payment sheet opens and nothing is paid.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CardRequirements {
    public boolean billingAddressRequired;
    public int billingAddressFormat;
    public final List<Integer> allowedCardNetworks = new ArrayList<>();

    private CardRequirements() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final CardRequirements requirements = new CardRequirements();

        public Builder setBillingAddressRequired(boolean required) {
            requirements.billingAddressRequired = required;
            return this;
        }

        public Builder setBillingAddressFormat(int format) {
            requirements.billingAddressFormat = format;
            return this;
        }

        public Builder addAllowedCardNetworks(Collection<Integer> networks) {
            requirements.allowedCardNetworks.addAll(networks);
            return this;
        }

        public CardRequirements build() {
            return requirements;
        }
    }
}
