package me.torsatia.android.ui;

import android.os.Bundle;
import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import me.torsatia.android.util.LinkUtils;

/**
 * Receives the Branch link made for the event of an EventDetailsActivity and opens the share sheet
 * with it. On error nothing happens: no share sheet and no analytics event.
 */
public class BranchShareListener implements Branch.BranchLinkCreateListener {
  public final EventDetailsActivity activity;

  public BranchShareListener(EventDetailsActivity eventDetailsActivity) {
    this.activity = eventDetailsActivity;
  }

  @Override
  public void onLinkCreate(String url, BranchError error) {
    if (error == null) {
      Log.i("Nightlife", "got my Branch link to share: " + url);
      Bundle bundle = new Bundle();
      bundle.putString("content_type", "event");
      bundle.putString("value", String.valueOf(activity.eventId));
      activity.analytics.logEvent("share", bundle);
      activity.startActivity(LinkUtils.genericShareTextIntent(url));
    }
  }
}
