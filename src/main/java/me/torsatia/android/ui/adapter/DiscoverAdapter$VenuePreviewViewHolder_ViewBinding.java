/*
 * Looks up the seven views of a full venue preview row and assigns them to the holder: the venue
 * image and logo, the name and subtitle, the click mask and the two containers the adapter
 * resizes. A missing or mistyped view fails in the constructor. unbind detaches the holder once
 * and nulls every field, and a repeat call throws.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;
import me.torsatia.android.ui.views.SquareWidthFrameLayout;

public final class DiscoverAdapter$VenuePreviewViewHolder_ViewBinding implements Unbinder {
  public DiscoverAdapter.VenuePreviewViewHolder target;

  public DiscoverAdapter$VenuePreviewViewHolder_ViewBinding(
      DiscoverAdapter.VenuePreviewViewHolder target, View source) {
    this.target = target;

    // The adapter fills mImageView with the venue's main image and mTextView with the venue name.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.club_image, "field 'mImageView'", SimpleDraweeView.class);
    target.clubLogoImage = Utils.findRequiredViewAsType(source, R.id.club_logo_image, "field 'clubLogoImage'", SimpleDraweeView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'mTextView'", TextView.class);
    target.venueSubtitle = Utils.findRequiredViewAsType(source, R.id.venue_subtitle, "field 'venueSubtitle'", TextView.class);
    // touchMask is the view whose click listener the holder sets, reporting the row's position to
    // the adapter's listener.
    target.touchMask = Utils.findRequiredViewAsType(source, R.id.touch_mask, "field 'touchMask'", FrameLayout.class);
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", SquareWidthFrameLayout.class);
    target.venueContainer = Utils.findRequiredViewAsType(source, R.id.venue_container, "field 'venueContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DiscoverAdapter.VenuePreviewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.clubLogoImage = null;
    target.mTextView = null;
    target.venueSubtitle = null;
    target.touchMask = null;
    target.topContainer = null;
    target.venueContainer = null;
  }
}
