package me.torsatia.android.ui;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import me.torsatia.android.ui.views.TableExtraInfoView;
import me.torsatia.lib.api.Venue;

/**
 * Opens the venue's bottle menu, floor plan and panorama from the table receipt, logging each
 * view as VenueInfoFragment does.
 */
public class ExtraInfoListener implements TableExtraInfoView.ExtraInfoListener {
  public final TableReceiptActivity activity;
  public final Venue venue;

  public ExtraInfoListener(TableReceiptActivity activity, Venue venue) {
    this.activity = activity;
    this.venue = venue;
  }

  @Override
  public void onBottleMenuClicked(final ArrayList<String> images) {
    final Bundle bundle = new Bundle();
    bundle.putString(
        FirebaseAnalytics.Param.ITEM_ID,
        "BM: " + venue.getId());
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "bottle_menu");
    activity.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    activity.startActivity(FullScreenImagePagerActivity.createIntent(activity, images));
  }

  @Override
  public void onFloorPlanClicked(final ArrayList<String> images) {
    final Bundle bundle = new Bundle();
    bundle.putString(
        FirebaseAnalytics.Param.ITEM_ID,
        "FP: " + venue.getId());
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "floor_plan");
    activity.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    activity.startActivity(FullScreenImagePagerActivity.createIntent(activity, images));
  }

  @Override
  public void onPanoramaClicked(final String url) {
    final Bundle bundle = new Bundle();
    bundle.putString(
        FirebaseAnalytics.Param.ITEM_ID,
        "FP: " + venue.getId());
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "pano");
    activity.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    activity.startActivity(PanoActivity.newIntent(activity, url));
  }
}
