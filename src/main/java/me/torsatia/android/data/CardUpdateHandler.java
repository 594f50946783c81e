package me.torsatia.android.data;

import io.reactivex.functions.Function;
import me.torsatia.lib.api.TorsatiaCreditCard;

/**
 * Passes the card the server answered on, after dropping the repository's cached card list so
 * the next getCreditCards() loads it again with this change.
 */
public class CardUpdateHandler implements Function<TorsatiaCreditCard, TorsatiaCreditCard> {
    public final AppRepository repository;

    public CardUpdateHandler(AppRepository repository) {
        this.repository = repository;
    }

    @Override
    public TorsatiaCreditCard apply(TorsatiaCreditCard card) {
        repository.invalidateCreditCards();
        return card;
    }
}
