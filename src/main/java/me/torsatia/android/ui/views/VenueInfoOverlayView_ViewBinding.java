/*
 * Binds VenueInfoOverlayView's name, price level and subtitle text views by id and nulls them on
 * unbind. Every lookup is required and class-checked, so the overlay's later null check on
 * priceLevelText never sees null from this binding.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class VenueInfoOverlayView_ViewBinding implements Unbinder {
  public VenueInfoOverlayView target;

  public VenueInfoOverlayView_ViewBinding(VenueInfoOverlayView target, View source) {
    this.target = target;

    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'venueName'", TextView.class);
    target.priceLevelText = Utils.findRequiredViewAsType(source, R.id.price_level_tv, "field 'priceLevelText'", TextView.class);
    target.venueSubtitle = Utils.findRequiredViewAsType(source, R.id.venue_subtitle, "field 'venueSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    VenueInfoOverlayView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw instead of acting twice.
    this.target = null;

    target.venueName = null;
    target.priceLevelText = null;
    target.venueSubtitle = null;
  }
}
