/*
 * Turns the three extra-info taps of a table receipt into screens: image lists open the
 * full-screen image pager, and the panorama opens its viewer by URL. Each tap first logs a
 * view-item analytics event through the activity.
 */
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
  /**
   * The venue supplies the id for every logged view.
   */
  public final TableReceiptActivity activity;
  public final Venue venue;

  public ExtraInfoListener(TableReceiptActivity activity, Venue venue) {
    this.activity = activity;
    this.venue = venue;
  }

  @Override
  public void onBottleMenuClicked(final ArrayList<String> images) {
    logView("BM: ", "bottle_menu");
    activity.startActivity(FullScreenImagePagerActivity.createIntent(activity, images));
  }

  @Override
  public void onFloorPlanClicked(final ArrayList<String> images) {
    logView("FP: ", "floor_plan");
    activity.startActivity(FullScreenImagePagerActivity.createIntent(activity, images));
  }

  @Override
  public void onPanoramaClicked(final String url) {
    logView("FP: ", "pano");
    activity.startActivity(PanoActivity.newIntent(activity, url));
  }

  /**
   * The item id is the prefix followed by the venue id, so "BM: " with venue 42 gives "BM: 42";
   * the category names the kind of view.
   */
  private void logView(String idPrefix, String category) {
    final Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, idPrefix + venue.getId());
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
    activity.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
  }
}
