package me.torsatia.android.ui;

/**
 * Handles the server reply to unfavoriting the event of an EventDetailsActivity. The star was
 * turned off before the request, so a failure turns it on again.
 */
public class UnfavoriteObserver extends FavoriteObserver {

  public UnfavoriteObserver(EventDetailsActivity eventDetailsActivity) {
    super(eventDetailsActivity, true);
  }
}
