package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Handles the server reply to unfavoriting the event of an EventDetailsActivity. The star was
 * turned off before the request, so a failure turns it on again.
 */
public class UnfavoriteObserver extends DisposableSubscriber<String> {
  public final EventDetailsActivity activity;

  public UnfavoriteObserver(EventDetailsActivity eventDetailsActivity) {
    super();
    this.activity = eventDetailsActivity;
  }

  @Override
  public void onNext(String response) {}

  @Override
  public void onError(Throwable e) {
    activity.event.setFavorited(true);
    activity.updateShareAndFavoriteMenu();
  }

  @Override
  public void onComplete() {}
}
