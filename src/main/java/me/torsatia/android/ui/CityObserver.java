package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.lib.api.City;

/**
 * Reloads the clubs tab for each city that becomes the selected one.
 */
public class CityObserver extends DisposableSubscriber<City> {
  public final VenuesFragment fragment;

  public CityObserver(VenuesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onNext(City city) {
    fragment.reloadVenues();
  }

  @Override
  public void onError(Throwable e) {
    fragment.handleError(e);
  }

  @Override
  public void onComplete() {}
}
