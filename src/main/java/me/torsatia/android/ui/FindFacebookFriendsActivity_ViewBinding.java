/*
 * Binds the friends screen's views onto the activity's fields by id and wires the Facebook login
 * button to onFacebookConnect; unbind later sets those fields back to null. The binding keeps its
 * own reference to the login button, so unbind can still remove the click listener after the
 * activity's field has been cleared. Each binding is built once per view tree and unbound once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class FindFacebookFriendsActivity_ViewBinding implements Unbinder {
  public FindFacebookFriendsActivity target;

  public View facebookLoginButton;

  public FindFacebookFriendsActivity_ViewBinding(final FindFacebookFriendsActivity target, View source) {
    this.target = target;

    View view;
    target.friendsSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.friends_srl, "field 'friendsSwipeRefresh'", SwipeRefreshLayout.class);
    target.friendsRecyclerView = Utils.findRequiredViewAsType(source, R.id.friends_rv, "field 'friendsRecyclerView'", RecyclerView.class);
    // One view serves as both a field and a click target, so it is looked up once and stored in
    // two places.
    view = Utils.findRequiredView(source, R.id.facebook_login_button, "field 'facebookLoginButton' and method 'onFacebookConnect'");
    target.facebookLoginButton = view;
    facebookLoginButton = view;
    // The debouncing listener ignores a click that arrives too soon after the previous one, so a
    // double tap starts one connect.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookConnect();
      }
    });
    target.overlayContainer = Utils.findRequiredView(source, R.id.overlay_container, "field 'overlayContainer'");
    target.contentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyText'", TextView.class);
    target.promptText = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'promptText'", TextView.class);
  }

  @Override
  public void unbind() {
    FindFacebookFriendsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendsSwipeRefresh = null;
    target.friendsRecyclerView = null;
    target.facebookLoginButton = null;
    target.overlayContainer = null;
    target.contentContainer = null;
    target.emptyText = null;
    target.promptText = null;

    // Uses the binding's own reference, because target.facebookLoginButton was set to null above.
    facebookLoginButton.setOnClickListener(null);
    facebookLoginButton = null;
  }
}
