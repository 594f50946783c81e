/*
 * Fills the two text fields of a PriceAdjustmentsView from its inflated layout and clears them on
 * unbind, which throws if called a second time.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class PriceAdjustmentsView_ViewBinding implements Unbinder {
  public PriceAdjustmentsView target;

  public PriceAdjustmentsView_ViewBinding(PriceAdjustmentsView target, View source) {
    this.target = target;

    // The lookup throws when the id is absent or the view found is not a TextView.
    target.labelText = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'labelText'", TextView.class);
    target.valueText = Utils.findRequiredViewAsType(source, R.id.value_tv, "field 'valueText'", TextView.class);
  }

  @Override
  public void unbind() {
    PriceAdjustmentsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelText = null;
    target.valueText = null;
  }
}
