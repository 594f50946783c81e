package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.lib.api.UserDetails;

/**
 * Updates the main screen's tab badges once the session has been refreshed.
 */
public class SessionRefreshObserver extends DisposableSubscriber<ApiResponse<UserDetails>> {
  public final MainActivity activity;

  public SessionRefreshObserver(MainActivity mainActivity) {
    super();
    this.activity = mainActivity;
  }

  @Override
  public void onNext(ApiResponse<UserDetails> response) {
    MainActivity.refreshTabBadges(activity);
  }

  @Override
  public void onError(Throwable e) {
    activity.handleError(e);
  }

  @Override
  public void onComplete() {}
}
