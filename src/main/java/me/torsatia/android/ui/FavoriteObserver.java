package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Handles the server reply to favoriting the event of an EventDetailsActivity. The star was turned
 * on before the request, so a failure turns it off again.
 */
public class FavoriteObserver extends DisposableSubscriber<String> {
  public final EventDetailsActivity activity;

  public FavoriteObserver(EventDetailsActivity eventDetailsActivity) {
    super();
    this.activity = eventDetailsActivity;
  }

  @Override
  public void onNext(String response) {}

  @Override
  public void onError(Throwable e) {
    activity.event.setFavorited(false);
    activity.updateShareAndFavoriteMenu();
  }

  @Override
  public void onComplete() {}
}
