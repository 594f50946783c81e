/*
 * Connects a FavoritesFragment's seven view fields to views found by id in the inflated layout,
 * and clears them again in unbind. Construction throws at once if a required view is missing or
 * has the wrong type. FavoritesFragment holds this object as the Unbinder returned by
 * ButterKnife.bind and calls unbind in onDestroyView.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class FavoritesFragment_ViewBinding implements Unbinder {
  public FavoritesFragment target;

  public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
    this.target = target;

    target.favoritesContainer = Utils.findRequiredViewAsType(source, R.id.favorites_list, "field 'favoritesContainer'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.loginContainer = Utils.findRequiredView(source, R.id.login_container, "field 'loginContainer'");
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'loginButton'", Button.class);
    target.loginPromptText = Utils.findRequiredViewAsType(source, R.id.login_prompt_text, "field 'loginPromptText'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    // target is nulled on the next line, so a second unbind throws here instead of silently
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null. Code that runs after onDestroyView and
    // touches them, such as a late stream callback, would throw NullPointerException.
    target.favoritesContainer = null;
    target.swipeRefreshLayout = null;
    target.emptyContainer = null;
    target.frameLayout = null;
    target.loginContainer = null;
    target.loginButton = null;
    target.loginPromptText = null;
  }
}
