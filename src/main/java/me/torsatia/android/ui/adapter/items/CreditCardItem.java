/*
 * Adapter row that wraps one payment card, set at construction and read back through its getter.
 */
package me.torsatia.android.ui.adapter.items;

import me.torsatia.lib.api.TorsatiaCreditCard;

public class CreditCardItem implements AdapterItem {
    private TorsatiaCreditCard card;

    public CreditCardItem(TorsatiaCreditCard card) {
        this.card = card;
    }

    public TorsatiaCreditCard getCard() {
        return card;
    }
}
