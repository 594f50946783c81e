/*
 * Binds TagSwitchView's tagSwitch to the view with id tag_switch, which must exist and be a
 * SwitchCompat, and nulls it on unbind. The target reference is cleared first, so a repeated
 * unbind throws IllegalStateException.
 */
package me.torsatia.android.ui.views;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class TagSwitchView_ViewBinding implements Unbinder {
  public TagSwitchView target;

  public TagSwitchView_ViewBinding(TagSwitchView target, View source) {
    this.target = target;

    target.tagSwitch = Utils.findRequiredViewAsType(source, R.id.tag_switch, "field 'tagSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    TagSwitchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagSwitch = null;
  }
}
