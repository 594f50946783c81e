/*
 * Connects the public view fields of a TableExtraInfoView to child views found by resource id
 * inside a source view, and later releases them. The constructor does every lookup at once. unbind
 * drops the target first and then nulls each field, so it can succeed only once per binding.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class TableExtraInfoView_ViewBinding implements Unbinder {
  public TableExtraInfoView target;

  public TableExtraInfoView_ViewBinding(TableExtraInfoView target, View source) {
    this.target = target;

    // Every lookup is a required one, so a missing id or a view of the wrong class fails during
    // construction instead of leaving a null field that would crash later.
    target.extraInfoContainer = Utils.findRequiredViewAsType(source, R.id.extra_info_container, "field 'extraInfoContainer'", LinearLayout.class);
    target.bottleMenuBtn = Utils.findRequiredView(source, R.id.bottle_menu_btn, "field 'bottleMenuBtn'");
    target.floorPlanBtn = Utils.findRequiredView(source, R.id.floor_plan_btn, "field 'floorPlanBtn'");
    target.extrasDivider = Utils.findRequiredView(source, R.id.extras_divider, "field 'extrasDivider'");
    target.panoBtn = Utils.findRequiredView(source, R.id.pano_btn, "field 'panoBtn'");
    target.extrasDividerTwo = Utils.findRequiredView(source, R.id.extras_divider_two, "field 'extrasDividerTwo'");
  }

  @Override
  public void unbind() {
    TableExtraInfoView target = this.target;
    // A second unbind finds target already null and throws, so it cannot silently null fields on a
    // target that has been reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extraInfoContainer = null;
    target.bottleMenuBtn = null;
    target.floorPlanBtn = null;
    target.extrasDivider = null;
    target.panoBtn = null;
    target.extrasDividerTwo = null;
  }
}
