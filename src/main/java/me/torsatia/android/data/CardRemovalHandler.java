package me.torsatia.android.data;

import io.reactivex.functions.Function;

/**
 * Passes the removal answer on, after dropping the repository's cached card list so the removed
 * card is gone from the next getCreditCards().
 */
public class CardRemovalHandler implements Function<Object, Object> {
    public final AppRepository repository;

    public CardRemovalHandler(AppRepository repository) {
        this.repository = repository;
    }

    @Override
    public Object apply(Object response) {
        repository.invalidateCreditCards();
        return response;
    }
}
