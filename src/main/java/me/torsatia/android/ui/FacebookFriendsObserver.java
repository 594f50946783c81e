/*
 * Receives the friend list for FindFacebookFriendsActivity. It stops the pull-to-refresh spinner
 * on success and failure alike and hands errors to the activity.
 */
package me.torsatia.android.ui;

import android.view.View;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

import me.torsatia.lib.api.DiscoResponse;
import me.torsatia.lib.api.Friend;

/**
 * Shows the Facebook friends found for FindFacebookFriendsActivity.
 */
public class FacebookFriendsObserver extends DisposableSubscriber<DiscoResponse<ArrayList<Friend>>> {
  public final FindFacebookFriendsActivity activity;

  public FacebookFriendsObserver(FindFacebookFriendsActivity findFacebookFriendsActivity) {
    super();
    this.activity = findFacebookFriendsActivity;
  }

  /**
   * The list replaces the adapter's rows. With no friends found, the empty text is shown over the
   * list.
   */
  @Override
  public void onNext(DiscoResponse<ArrayList<Friend>> response) {
    activity.friendsSwipeRefresh.setRefreshing(false);
    // A response without data is treated as no friends, so the adapter always gets a list.
    ArrayList<Friend> friends = response.getData() != null ? response.getData() : new ArrayList<>();
    activity.facebookAdapter.setFriends(friends);
    if (friends.isEmpty()) {
      activity.overlayContainer.setVisibility(View.VISIBLE);
      activity.emptyText.setVisibility(View.VISIBLE);
    } else {
      activity.overlayContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void onError(Throwable e) {
    // The spinner stops first, so a failure doesn't leave it running.
    activity.friendsSwipeRefresh.setRefreshing(false);
    activity.handleError(e);
  }

  @Override
  public void onComplete() {}
}
