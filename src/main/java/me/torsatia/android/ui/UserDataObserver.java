package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.lib.api.UserDetails;

/**
 * Refreshes the friends badge of the settings page once the user's data has reloaded.
 */
public class UserDataObserver extends DisposableSubscriber<ApiResponse<UserDetails>> {
  public final SettingsFragment fragment;

  public UserDataObserver(SettingsFragment settingsFragment) {
    super();
    this.fragment = settingsFragment;
  }

  @Override
  public void onNext(ApiResponse<UserDetails> response) {
    SettingsFragment.refreshBadge(fragment);
  }

  @Override
  public void onError(Throwable e) {
  }

  @Override
  public void onComplete() {}
}
