/*
 * Assigns OtherFriendsView's image and text fields from its layout by id, checking each type, and
 * nulls them on unbind.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class OtherFriendsView_ViewBinding implements Unbinder {
  public OtherFriendsView target;

  public OtherFriendsView_ViewBinding(OtherFriendsView target, View source) {
    this.target = target;

    // Throws while binding if user_iv is missing or is not a SimpleDraweeView.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_iv, "field 'userImage'", SimpleDraweeView.class);
    target.othersText = Utils.findRequiredViewAsType(source, R.id.others_text_tv, "field 'othersText'", TextView.class);
  }

  @Override
  public void unbind() {
    OtherFriendsView target = this.target;
    // The null check on target makes unbind a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.othersText = null;
  }
}
