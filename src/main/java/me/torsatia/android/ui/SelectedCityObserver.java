package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.lib.api.City;

/**
 * Shows each newly selected city in the main screen's toolbar.
 */
public class SelectedCityObserver extends DisposableSubscriber<City> {
  public final MainActivity activity;

  public SelectedCityObserver(MainActivity mainActivity) {
    super();
    this.activity = mainActivity;
  }

  @Override
  public void onNext(City city) {
    MainActivity.showCityTitleFor(activity, city);
  }

  @Override
  public void onError(Throwable e) {
  }

  @Override
  public void onComplete() {}
}
