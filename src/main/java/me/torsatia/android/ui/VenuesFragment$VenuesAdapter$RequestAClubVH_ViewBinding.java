/*
 * Binds the request row's touch mask from the inflated row into its holder's field, and clears
 * that field again on unbind. Binding throws if the row layout lacks that view or it is not a
 * FrameLayout.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public final class VenuesFragment$VenuesAdapter$RequestAClubVH_ViewBinding implements Unbinder {
  public VenuesFragment.VenuesAdapter.RequestAClubVH target;

  public VenuesFragment$VenuesAdapter$RequestAClubVH_ViewBinding(VenuesFragment.VenuesAdapter.RequestAClubVH target,
      View source) {
    this.target = target;

    target.touchMask = Utils.findRequiredViewAsType(source, R.id.touch_mask, "field 'touchMask'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VenuesFragment.VenuesAdapter.RequestAClubVH target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.touchMask = null;
  }
}
