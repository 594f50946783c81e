/*
 * Binds NumView's digit text and its minus and plus buttons from the inflated layout, and releases
 * them on unbind.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class NumView_ViewBinding implements Unbinder {
  public NumView target;

  public NumView_ViewBinding(NumView target, View source) {
    this.target = target;

    // These run during NumView's constructor, before setupButtons, which needs all three fields
    // non-null.
    target.numPeopleText = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numPeopleText'", TextView.class);
    target.minusBtn = Utils.findRequiredViewAsType(source, R.id.minus_btn, "field 'minusBtn'", ImageView.class);
    target.plusBtn = Utils.findRequiredViewAsType(source, R.id.plus_btn, "field 'plusBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    NumView target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numPeopleText = null;
    target.minusBtn = null;
    target.plusBtn = null;
  }
}
