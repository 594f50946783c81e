package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Answer to unfavoriting the venue. The menu already shows it unfavorited; a failure turns that
 * back.
 */
public class UnfavoriteVenueCallback extends DisposableSubscriber<String> {
  public final VenueDetailsActivity activity;

  public UnfavoriteVenueCallback(VenueDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNext(String response) {}

  @Override
  public void onError(Throwable e) {
    activity.venue.setFavorited(true);
    activity.updateMenu();
  }

  @Override
  public void onComplete() {}
}
