/*
 * Binds the venue name text and the touch mask of one search result row to its view holder, and
 * clears both on unbind; the row layout must contain both ids or construction throws.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class ClubMapActivity$VenueResultAdapter$VenueResultVH_ViewBinding implements Unbinder {
  public ClubMapActivity.VenueResultAdapter.VenueResultVH target;

  public ClubMapActivity$VenueResultAdapter$VenueResultVH_ViewBinding(
      ClubMapActivity.VenueResultAdapter.VenueResultVH target, View source) {
    this.target = target;

    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'venueName'", TextView.class);
    target.touchMask = Utils.findRequiredView(source, R.id.touch_mask, "field 'touchMask'");
  }

  @Override
  public void unbind() {
    ClubMapActivity.VenueResultAdapter.VenueResultVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the binding's own reference first makes any later unbind call throw instead of
    // clearing twice.
    this.target = null;

    target.venueName = null;
    target.touchMask = null;
  }
}
