package me.torsatia.android.ui;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Once a venue row's image is in, shows its gradient and lets the row open the details with the
 * shared-element transition.
 */
public class VenueImageListener extends BaseControllerListener<ImageInfo> {
  public final VenuesFragment.VenuesAdapter.VenueVH holder;

  public VenueImageListener(VenuesFragment.VenuesAdapter.VenueVH holder) {
    this.holder = holder;
  }

  @Override
  public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
    holder.gradientContainer.setVisibility(View.VISIBLE);
    holder.useTransition = true;
  }
}
