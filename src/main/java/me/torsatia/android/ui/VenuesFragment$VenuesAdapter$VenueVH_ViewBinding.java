/*
 * Looks up the six views of a venue row by ID, casts each to its field's type and stores it on the
 * holder, so the holder can bind data without repeated lookups. unbind drops those references
 * again. A missing view or a wrong type fails when the row is created rather than on first use.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;
import me.torsatia.android.ui.views.VenueBadgeView;
import me.torsatia.android.ui.views.VenueInfoOverlayView;

public final class VenuesFragment$VenuesAdapter$VenueVH_ViewBinding implements Unbinder {
  public VenuesFragment.VenuesAdapter.VenueVH target;

  public VenuesFragment$VenuesAdapter$VenueVH_ViewBinding(VenuesFragment.VenuesAdapter.VenueVH target, View source) {
    this.target = target;

    target.venueImage = Utils.findRequiredViewAsType(source, R.id.club_image, "field 'venueImage'", SimpleDraweeView.class);
    // gradientContainer is declared as a plain View, so this is the only lookup without a type
    // check.
    target.gradientContainer = Utils.findRequiredView(source, R.id.gradient_container, "field 'gradientContainer'");
    target.venueInfo = Utils.findRequiredViewAsType(source, R.id.venue_info, "field 'venueInfo'", VenueInfoOverlayView.class);
    target.touchMask = Utils.findRequiredViewAsType(source, R.id.touch_mask, "field 'touchMask'", FrameLayout.class);
    target.newBadge = Utils.findRequiredViewAsType(source, R.id.new_badge_tv, "field 'newBadge'", VenueBadgeView.class);
    target.bottomGradient = Utils.findRequiredViewAsType(source, R.id.bottom_gradient, "field 'bottomGradient'", ImageView.class);
  }

  @Override
  public void unbind() {
    VenuesFragment.VenuesAdapter.VenueVH target = this.target;
    // Clearing target before the fields makes a repeated unbind fail fast instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venueImage = null;
    target.gradientContainer = null;
    target.venueInfo = null;
    target.touchMask = null;
    target.newBadge = null;
    target.bottomGradient = null;
  }
}
