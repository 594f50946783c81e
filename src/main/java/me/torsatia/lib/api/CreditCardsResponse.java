/*
 * Saved-card response, where the cards sit one level down under cards.collection next to the
 * default card id. getCards flattens that nesting and never returns null.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CreditCardsResponse {
    @SerializedName("cards")
    public CardList mCreditCardList;

    @SerializedName("default_card_id")
    public Integer mDefaultCardId;

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CreditCardsResponse)) {
            return false;
        }
        CreditCardsResponse rhs = ((CreditCardsResponse) other);
        // Equality covers the whole card wrapper and the default id; hashCode uses the same two
        // fields.
        return new EqualsBuilder()
                .append(mCreditCardList, rhs.mCreditCardList)
                .append(mDefaultCardId, rhs.mDefaultCardId)
                .isEquals();
    }

    /**
     * Returns a new empty list when either the wrapper or its collection is missing, so callers
     * can iterate without null checks; changes to that fallback list are not kept.
     */
    public List<TorsatiaCreditCard> getCards() {
        if (mCreditCardList != null) {
            List<TorsatiaCreditCard> cardList = mCreditCardList.mCollection;
            return cardList != null ? cardList : new ArrayList<>();
        }
        return new ArrayList<>();
    }

    public Integer getDefaultCardId() {
        return mDefaultCardId;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(mCreditCardList)
                .append(mDefaultCardId)
                .toHashCode();
    }

    /**
     * Matches the JSON object under cards, whose collection key holds the card array.
     */
    public static class CardList {
        @SerializedName("collection")
        public List<TorsatiaCreditCard> mCollection;

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof CardList)) {
                return false;
            }
            CardList rhs = ((CardList) other);
            // Compares the collections with List equality, so both order and element equality
            // matter.
            return new EqualsBuilder()
                    .append(mCollection, rhs.mCollection)
                    .isEquals();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder()
                    .append(mCollection)
                    .toHashCode();
        }
    }
}
