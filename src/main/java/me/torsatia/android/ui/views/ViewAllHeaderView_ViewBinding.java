/*
 * Binds the two text fields of a ViewAllHeaderView to the views with matching ids inside the given
 * source view, and clears both fields again on unbind.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class ViewAllHeaderView_ViewBinding implements Unbinder {
  public ViewAllHeaderView target;

  public ViewAllHeaderView_ViewBinding(ViewAllHeaderView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, so a
    // layout lacking either id fails here and not on first use.
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_name_tv, "field 'headerText'", TextView.class);
    target.viewAllText = Utils.findRequiredViewAsType(source, R.id.view_all_tv, "field 'viewAllText'", TextView.class);
  }

  @Override
  public void unbind() {
    ViewAllHeaderView target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
    target.viewAllText = null;
  }
}
