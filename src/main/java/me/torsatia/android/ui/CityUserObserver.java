package me.torsatia.android.ui;

import androidx.core.util.Pair;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.UserDetails;

/**
 * Takes the user and the selected city loaded together when the main screen resumes: without a
 * city (and once onboarding is done) the city picker opens; with one, the toolbar shows it.
 */
public class CityUserObserver extends DisposableSubscriber<Pair<ApiResponse<UserDetails>, ApiResponse<City>>> {
  public final MainActivity activity;

  public CityUserObserver(MainActivity mainActivity) {
    super();
    this.activity = mainActivity;
  }

  @Override
  public void onNext(Pair<ApiResponse<UserDetails>, ApiResponse<City>> userAndCity) {
    ApiResponse<City> city = userAndCity.second;
    if (city == null || city.isEmpty()) {
      if (activity.dataManager.hasSeenOnboarding()) {
        activity.startActivityForResult(CitySelectionActivity.newIntent(activity), 101);
      }
    } else {
      MainActivity.showCityTitleFor(activity, city.get());
    }
    MainActivity.refreshTabBadges(activity);
  }

  @Override
  public void onError(Throwable e) {
    activity.handleError(e);
  }

  @Override
  public void onComplete() {}
}
