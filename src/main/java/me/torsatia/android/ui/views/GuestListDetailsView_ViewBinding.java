/*
 * Binds the three text labels of a GuestListDetailsView by id and nulls them on unbind. Any
 * missing or non-TextView label throws while the binding is built.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class GuestListDetailsView_ViewBinding implements Unbinder {
  public GuestListDetailsView target;

  public GuestListDetailsView_ViewBinding(GuestListDetailsView target, View source) {
    this.target = target;

    target.signUpBeforeText = Utils.findRequiredViewAsType(source, R.id.sign_up_before_tv, "field 'signUpBeforeText'", TextView.class);
    target.arriveBeforeText = Utils.findRequiredViewAsType(source, R.id.arrive_before_tv, "field 'arriveBeforeText'", TextView.class);
    target.detailsText = Utils.findRequiredViewAsType(source, R.id.details_tv, "field 'detailsText'", TextView.class);
  }

  @Override
  public void unbind() {
    GuestListDetailsView target = this.target;
    // Target is cleared on the first unbind, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signUpBeforeText = null;
    target.arriveBeforeText = null;
    target.detailsText = null;
  }
}
