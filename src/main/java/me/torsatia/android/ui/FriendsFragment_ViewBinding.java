/*
 * Assigns the fragment's six view fields from its inflated layout and clears them again in unbind.
 * FriendsFragment calls bind in onCreateView and unbind in onDestroyView. Because every field is
 * nulled here, several of the fragment's asynchronous callbacks null-check the views they touch.
 */
package me.torsatia.android.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.EmptyFriendsView;

public class FriendsFragment_ViewBinding implements Unbinder {
  public FriendsFragment target;

  public FriendsFragment_ViewBinding(FriendsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.friends_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.friendsSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.friends_srl, "field 'friendsSwipeRefresh'", SwipeRefreshLayout.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
    target.loginContainer = Utils.findRequiredView(source, R.id.login_container, "field 'loginContainer'");
    target.loginButton = Utils.findRequiredView(source, R.id.sign_in_button, "field 'loginButton'");
    target.emptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_friends, "field 'emptyContainer'", EmptyFriendsView.class);
  }

  @Override
  public void unbind() {
    FriendsFragment target = this.target;
    // Guards against a double unbind: the target is cleared first, so a repeat call fails here
    // instead of nulling an already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.friendsSwipeRefresh = null;
    target.progressContainer = null;
    target.loginContainer = null;
    target.loginButton = null;
    target.emptyContainer = null;
  }
}
