/*
 * Receives a pair of the city the user is in and the currently selected city, and when they differ
 * shows a dialog offering to switch. Accepting saves the user's city through the fragment's
 * repository, declining dismisses the dialog, and errors go to the fragment's error handling.
 */
package me.torsatia.android.ui;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.R;
import me.torsatia.android.data.ApiResponse;
import me.torsatia.lib.api.City;

/**
 * Gets the city the user is in, paired with the selected city. When they differ, offers to switch
 * to the user's city.
 */
public class UserLocationObserver extends DisposableSubscriber<Pair<City, ApiResponse<City>>> {
  public final VenuesFragment fragment;

  public UserLocationObserver(VenuesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onNext(Pair<City, ApiResponse<City>> cities) {
    City userCity = cities.first;
    ApiResponse<City> selected = cities.second;
    // With no located city there is nothing to offer, and a fragment without an activity cannot
    // show a dialog.
    if (userCity == null || fragment.getActivity() == null) {
      return;
    }
    // An empty selection always leads to the offer; only a matching id skips it.
    if (!selected.isEmpty() && userCity.getId().equals(selected.get().getId())) {
      return;
    }
    new AlertDialog.Builder(fragment.getActivity())
        .setMessage(fragment.getString(R.string.switch_to_city, userCity.getName()))
        .setPositiveButton(R.string.switch_city, (dialog, which) -> fragment.repository.saveCity(userCity))
        .setNegativeButton(R.string.not_now, VenuesFragment::dismissDialog)
        .show();
  }

  @Override
  public void onError(Throwable e) {
    fragment.handleError(e);
  }

  @Override
  public void onComplete() {}
}
