package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Answer to favoriting the venue. The menu already shows it favorited; a failure turns that back.
 */
public class FavoriteVenueCallback extends DisposableSubscriber<String> {
  public final VenueDetailsActivity activity;

  public FavoriteVenueCallback(VenueDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNext(String response) {}

  @Override
  public void onError(Throwable e) {
    activity.venue.setFavorited(false);
    activity.updateMenu();
  }

  @Override
  public void onComplete() {}
}
