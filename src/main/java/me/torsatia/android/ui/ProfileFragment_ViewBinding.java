/*
 * Connects ProfileFragment's six view fields to views found by id in a layout, and clears them
 * again. The constructor looks up each id in source and casts it to the field's type, and
 * findRequiredViewAsType names the field if a view is missing. unbind nulls the fields and can run
 * only once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  public ProfileFragment target;

  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.profileImage = Utils.findRequiredViewAsType(source, R.id.settings_profile_picture, "field 'profileImage'", SimpleDraweeView.class);
    target.updateBtn = Utils.findRequiredViewAsType(source, R.id.settings_update_details_button, "field 'updateBtn'", Button.class);
    target.birthdayMask = Utils.findRequiredViewAsType(source, R.id.birthday_mask, "field 'birthdayMask'", FrameLayout.class);
    target.birthdayText = Utils.findRequiredViewAsType(source, R.id.birthday_et, "field 'birthdayText'", EditText.class);
    target.uploadProgress = Utils.findRequiredViewAsType(source, R.id.upload_progress, "field 'uploadProgress'", ProgressBar.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.camera_icon, "field 'cameraIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // target doubles as the bound flag; null means unbind has already run, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.updateBtn = null;
    target.birthdayMask = null;
    target.birthdayText = null;
    target.uploadProgress = null;
    target.cameraIcon = null;
  }
}
