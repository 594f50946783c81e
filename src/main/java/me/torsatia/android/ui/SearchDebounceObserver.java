package me.torsatia.android.ui;

import io.reactivex.observers.DisposableObserver;

/**
 * Searches the map's venues for the text typed, once typing has paused.
 */
public class SearchDebounceObserver extends DisposableObserver<CharSequence> {
  public final ClubMapActivity activity;

  public SearchDebounceObserver(ClubMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNext(CharSequence text) {
    ClubMapActivity.searchVenues(activity, text.toString());
  }

  @Override
  public void onError(Throwable e) {}

  @Override
  public void onComplete() {}
}
