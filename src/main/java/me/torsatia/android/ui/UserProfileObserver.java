/*
 * Once the user's profile response arrives, rebinds the account tab's custom view through the
 * pager adapter and refreshes the tab badges; the response content is not read, and errors are
 * ignored.
 */
package me.torsatia.android.ui;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.lib.api.UserDetails;

/**
 * Redraws the account tab (avatar and rank ring) and the badges once the user's profile has
 * loaded.
 */
public class UserProfileObserver extends DisposableSubscriber<ApiResponse<UserDetails>> {
  public final MainActivity activity;

  public UserProfileObserver(MainActivity mainActivity) {
    super();
    this.activity = mainActivity;
  }

  @Override
  public void onNext(ApiResponse<UserDetails> response) {
    com.google.android.material.tabs.TabLayout.Tab tab =
        activity.tabLayout.getTabAt(MainActivity.Tab.ACCOUNT.getValue());
    // A tab without a custom view has nothing to rebind, but the badge refresh still runs.
    if (tab != null && tab.getCustomView() != null) {
      activity.pagerAdapter.bindTabView(MainActivity.Tab.ACCOUNT, tab.getCustomView());
    }
    MainActivity.refreshTabBadges(activity);
  }

  @Override
  public void onError(Throwable e) {
  }

  @Override
  public void onComplete() {}
}
