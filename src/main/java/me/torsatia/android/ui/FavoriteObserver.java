package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Handles the server reply to favoriting the event of an EventDetailsActivity. The star was turned
 * on before the request, so a failure turns it off again (UnfavoriteObserver: the other way round).
 */
public class FavoriteObserver extends DisposableSubscriber<String> {
  public final EventDetailsActivity activity;
  private final boolean favoritedOnError;

  public FavoriteObserver(EventDetailsActivity eventDetailsActivity) {
    this(eventDetailsActivity, false);
  }

  protected FavoriteObserver(EventDetailsActivity eventDetailsActivity, boolean favoritedOnError) {
    super();
    this.activity = eventDetailsActivity;
    this.favoritedOnError = favoritedOnError;
  }

  @Override
  public void onNext(String response) {}

  @Override
  public void onError(Throwable e) {
    activity.event.setFavorited(favoritedOnError);
    activity.updateShareAndFavoriteMenu();
  }

  @Override
  public void onComplete() {}
}
