package me.torsatia.android.ui;

import android.view.View;

import at.blogc.android.views.ExpandableTextView;

import me.torsatia.R;

/**
 * Keeps the expand button's label and the description gradient in step with the event
 * description's expanded state.
 */
public class DescriptionExpandListener implements ExpandableTextView.OnExpandListener {
  public final EventDetailsActivity activity;

  public DescriptionExpandListener(EventDetailsActivity eventDetailsActivity) {
    this.activity = eventDetailsActivity;
  }

  @Override
  public void onExpand(ExpandableTextView view) {
    activity.expandButton.setText(R.string.read_less);
    activity.descriptionGradient.setVisibility(View.GONE);
  }

  @Override
  public void onCollapse(ExpandableTextView view) {
    activity.expandButton.setText(R.string.read_more);
    activity.descriptionGradient.setVisibility(View.VISIBLE);
  }
}
