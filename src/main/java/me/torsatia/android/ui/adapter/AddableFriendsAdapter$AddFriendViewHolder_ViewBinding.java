/*
 * Connects each view field of AddableFriendsAdapter.AddFriendViewHolder to the child view with the
 * matching id inside one row view, and clears those fields again on unbind. The constructor does
 * every lookup at once, so the holder's fields are filled before it is bound to data.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class AddableFriendsAdapter$AddFriendViewHolder_ViewBinding implements Unbinder {
  public AddableFriendsAdapter.AddFriendViewHolder target;

  public AddableFriendsAdapter$AddFriendViewHolder_ViewBinding(
      AddableFriendsAdapter.AddFriendViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the row layout lacks the id, and
    // the typed lookups also fail when the view has another type, so a layout change that drops
    // one of these ids breaks row creation.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_iv, "field 'userImage'", SimpleDraweeView.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameText'", TextView.class);
    target.subtitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subtitleText'", TextView.class);
    target.button = Utils.findRequiredView(source, R.id.button, "field 'button'");
    target.buttonText = Utils.findRequiredViewAsType(source, R.id.button_tv, "field 'buttonText'", TextView.class);
    target.disabledText = Utils.findRequiredViewAsType(source, R.id.disabled_tv, "field 'disabledText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.acceptBtn = Utils.findRequiredView(source, R.id.accept_btn, "field 'acceptBtn'");
    target.rejectBtn = Utils.findRequiredView(source, R.id.reject_btn, "field 'rejectBtn'");
    target.requestBtnsContainer = Utils.findRequiredView(source, R.id.request_buttons_container, "field 'requestBtnsContainer'");
    target.statusContainer = Utils.findRequiredView(source, R.id.status_container, "field 'statusContainer'");
  }

  @Override
  public void unbind() {
    AddableFriendsAdapter.AddFriendViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.userNameText = null;
    target.subtitleText = null;
    target.button = null;
    target.buttonText = null;
    target.disabledText = null;
    target.progressBar = null;
    target.acceptBtn = null;
    target.rejectBtn = null;
    target.requestBtnsContainer = null;
    target.statusContainer = null;
  }
}
