/*
 * Wraps one switch so callers can set its label from a Tag's name, set its checked state and
 * attach a change listener. Every setter forwards to tagSwitch, so that field must already be
 * bound.
 */
package me.torsatia.android.ui.views;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import me.torsatia.R;
import me.torsatia.lib.api.Tag;

public class TagSwitchView extends LinearLayout {
  @BindView(R.id.tag_switch) public SwitchCompat tagSwitch;

  public void setChecked(boolean checked) {
    tagSwitch.setChecked(checked);
  }

  public void setupTag(Tag tag) {
    // Only the tag's name is used here; the Tag object itself is not kept.
    tagSwitch.setText(tag.getName());
  }

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    tagSwitch.setOnCheckedChangeListener(listener);
  }

  protected TagSwitchView() {
    super(null);
  }
}
