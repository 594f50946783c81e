/*
 * Looks up the image and name views of a ProfileThumbView by id and stores them in its fields;
 * unbind sets them back to null and can run only once.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class ProfileThumbView_ViewBinding implements Unbinder {
  public ProfileThumbView target;

  public ProfileThumbView_ViewBinding(ProfileThumbView target, View source) {
    this.target = target;

    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_iv, "field 'userImage'", SimpleDraweeView.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameText'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileThumbView target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.userNameText = null;
  }
}
