/*
 * Finds the avatar and name views of an existing-friend row and assigns them to the holder's
 * fields, failing at once if either id is missing or has the wrong type. Unbind nulls both fields
 * and clears the target, so a second unbind throws IllegalStateException.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class FriendsFragment$ExistingAndPendingFriendsAdapter$ExistingFriendViewHolder_ViewBinding implements Unbinder {
  public FriendsFragment.ExistingAndPendingFriendsAdapter.ExistingFriendViewHolder target;

  public FriendsFragment$ExistingAndPendingFriendsAdapter$ExistingFriendViewHolder_ViewBinding(
      FriendsFragment.ExistingAndPendingFriendsAdapter.ExistingFriendViewHolder target, View source) {
    this.target = target;

    // This is a required lookup: a row layout without user_iv throws here rather than leaving the
    // field null.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_iv, "field 'userImage'", SimpleDraweeView.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameText'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendsFragment.ExistingAndPendingFriendsAdapter.ExistingFriendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.userNameText = null;
  }
}
