package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.lib.api.City;

/**
 * Ends the "refreshing location" progress of the main screen and shows the city found for the
 * device's location.
 */
public class LocationRefreshObserver extends DisposableSubscriber<City> {
  public final MainActivity activity;

  public LocationRefreshObserver(MainActivity mainActivity) {
    super();
    this.activity = mainActivity;
  }

  @Override
  public void onNext(City city) {
    cancelProgress();
    MainActivity.showCityTitleFor(activity, city);
  }

  @Override
  public void onError(Throwable e) {
    cancelProgress();
    activity.handleError(e);
  }

  public void cancelProgress() {
    if (activity.progressDialog != null) {
      activity.progressDialog.cancel();
      activity.progressDialog = null;
    }
  }

  @Override
  public void onComplete() {
    cancelProgress();
  }
}
