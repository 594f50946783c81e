/*
 * Binds the eight views that a ReceiptHeaderView uses, looking each one up by id in the inflated
 * layout and storing it in the matching field, and clears all of them on unbind. A second unbind
 * throws because target is already null.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;

import me.torsatia.R;

public class ReceiptHeaderView_ViewBinding implements Unbinder {
  public ReceiptHeaderView target;

  public ReceiptHeaderView_ViewBinding(ReceiptHeaderView target, View source) {
    this.target = target;

    target.eventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImage'", SimpleDraweeView.class);
    target.eventHeadline = Utils.findRequiredViewAsType(source, R.id.event_headline, "field 'eventHeadline'", TextView.class);
    target.eventVenue = Utils.findRequiredViewAsType(source, R.id.event_venue, "field 'eventVenue'", TextView.class);
    target.fuillDateField = Utils.findRequiredViewAsType(source, R.id.full_date, "field 'fuillDateField'", TextView.class);
    target.extraInfo = Utils.findRequiredViewAsType(source, R.id.event_extra, "field 'extraInfo'", TextView.class);
    // These two stay as plain View, so only their presence is checked, not their type; the header
    // reads only their layout params and measured height.
    target.eventImageContainer = Utils.findRequiredView(source, R.id.event_image_container, "field 'eventImageContainer'");
    target.eventInfoContainer = Utils.findRequiredView(source, R.id.event_info_box, "field 'eventInfoContainer'");
    // Lookups throw on a missing id or a wrong type; the quoted text names the field in that
    // error.
    target.placeholderShimmer = Utils.findRequiredViewAsType(source, R.id.placeholder_shimmer, "field 'placeholderShimmer'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    ReceiptHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventImage = null;
    target.eventHeadline = null;
    target.eventVenue = null;
    target.fuillDateField = null;
    target.extraInfo = null;
    target.eventImageContainer = null;
    target.eventInfoContainer = null;
    target.placeholderShimmer = null;
  }
}
