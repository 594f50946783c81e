/*
 * Binds a venue placeholder row's image and its container to the holder, failing at construction
 * if either view is missing or of another class. The adapter resizes both to the thumbnail size on
 * each bind; unbind nulls the two fields and throws if called again.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public final class DiscoverAdapter$VenuePreviewPlaceholderViewHolder_ViewBinding implements Unbinder {
  public DiscoverAdapter.VenuePreviewPlaceholderViewHolder target;

  public DiscoverAdapter$VenuePreviewPlaceholderViewHolder_ViewBinding(
      DiscoverAdapter.VenuePreviewPlaceholderViewHolder target, View source) {
    this.target = target;

    // The club_image id is shared with the full venue row, where it is bound to mImageView.
    target.venueImage = Utils.findRequiredViewAsType(source, R.id.club_image, "field 'venueImage'", SimpleDraweeView.class);
    target.venueImageContainer = Utils.findRequiredViewAsType(source, R.id.venue_image_container, "field 'venueImageContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DiscoverAdapter.VenuePreviewPlaceholderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venueImage = null;
    target.venueImageContainer = null;
  }
}
