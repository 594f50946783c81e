package me.torsatia.android.ui;

import android.view.View;

import io.reactivex.observers.DisposableObserver;

/**
 * Follows the focus of the map's search field: when it gets the focus back, the results of the
 * last search are shown again.
 */
public class SearchTextWatcher extends DisposableObserver<Boolean> {
  public final ClubMapActivity activity;

  public SearchTextWatcher(ClubMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNext(Boolean hasFocus) {
    if (hasFocus && activity.venueAdapter.getItemCount() > 0) {
      activity.resultsContainer.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onError(Throwable e) {}

  @Override
  public void onComplete() {}
}
