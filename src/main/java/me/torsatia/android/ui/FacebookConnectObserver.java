package me.torsatia.android.ui;

import android.view.View;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Handles the server reply to linking the user's Facebook account from FindFacebookFriendsActivity.
 */
public class FacebookConnectObserver extends DisposableSubscriber<Object> {
  public final FindFacebookFriendsActivity activity;

  public FacebookConnectObserver(FindFacebookFriendsActivity findFacebookFriendsActivity) {
    super();
    this.activity = findFacebookFriendsActivity;
  }

  /**
   * Once linked, the connect prompt goes away and the Facebook friends load, as for an account
   * that was linked before.
   */
  @Override
  public void onNext(Object response) {
    activity.facebookLinked = true;
    activity.contentContainer.setVisibility(View.GONE);
    FindFacebookFriendsActivity.loadFacebookFriends(activity);
  }

  @Override
  public void onError(Throwable e) {
    activity.handleError(e);
  }

  @Override
  public void onComplete() {}
}
