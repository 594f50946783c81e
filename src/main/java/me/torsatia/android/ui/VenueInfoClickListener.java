package me.torsatia.android.ui;

import android.view.View;

import me.torsatia.lib.api.Venue;

/**
 * Opens the details of the venue shown in a map's info panel, from the club map or from the
 * clubs tab.
 */
public class VenueInfoClickListener implements View.OnClickListener {
  public final ClubMapActivity activity;
  public final VenuesFragment fragment;
  public final Venue venue;

  public VenueInfoClickListener(ClubMapActivity activity, Venue venue) {
    this.activity = activity;
    this.fragment = null;
    this.venue = venue;
  }

  public VenueInfoClickListener(VenuesFragment fragment, Venue venue) {
    this.activity = null;
    this.fragment = fragment;
    this.venue = venue;
  }

  @Override
  public void onClick(View view) {
    if (activity != null) {
      activity.startActivity(VenueDetailsActivity.createIntent(activity, venue));
    } else {
      fragment.startActivity(VenueDetailsActivity.createIntent(fragment.getActivity(), venue));
    }
  }
}
