/*
 * Binds the points, description and date text views of one transaction row to its view holder's
 * fields, and releases them on unbind.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public final class LoyaltyActivity$TransactionAdapter$TransactionVH_ViewBinding implements Unbinder {
  public LoyaltyActivity.TransactionAdapter.TransactionVH target;

  public LoyaltyActivity$TransactionAdapter$TransactionVH_ViewBinding(LoyaltyActivity.TransactionAdapter.TransactionVH target,
      View source) {
    this.target = target;

    // These lookups search only the row's own view, so the points_tv id that the loyalty screen's
    // header also uses does not clash.
    target.pointsText = Utils.findRequiredViewAsType(source, R.id.points_tv, "field 'pointsText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateText'", TextView.class);
  }

  @Override
  public void unbind() {
    LoyaltyActivity.TransactionAdapter.TransactionVH target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointsText = null;
    target.descriptionText = null;
    target.dateText = null;
  }
}
