/*
 * Binds the title text, extra text and inner layout of an ExistingBookingView by id and nulls them
 * on unbind. Each view is checked against its field type, so a layout that is missing one or uses
 * a different type throws when the binding is created.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class ExistingBookingView_ViewBinding implements Unbinder {
  public ExistingBookingView target;

  public ExistingBookingView_ViewBinding(ExistingBookingView target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'titleText'", TextView.class);
    target.extraText = Utils.findRequiredViewAsType(source, R.id.action_extra_tv, "field 'extraText'", TextView.class);
    // The main layout must be a RelativeLayout or a subclass of it, or the typed lookup throws.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ExistingBookingView target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.extraText = null;
    target.mainLayout = null;
  }
}
