package me.torsatia.android.ui;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once the event description is laid out, shows the expand button and the fading gradient only
 * when the collapsed text cuts some of it off.
 */
public class DescriptionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final EventDetailsActivity activity;

  public DescriptionLayoutListener(EventDetailsActivity eventDetailsActivity) {
    this.activity = eventDetailsActivity;
  }

  @Override
  public void onGlobalLayout() {
    Layout layout = activity.expandableDescription.getLayout();
    if (layout == null) {
      return;
    }
    activity.descriptionContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    // The text overflows when it has more lines than the collapsed view shows, or when its last
    // shown line is ellipsized.
    int lines = layout.getLineCount();
    boolean overflows = lines > activity.expandableDescription.getMaxLines()
            || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
    if (overflows || activity.expandableDescription.isExpanded()) {
      activity.expandButton.setVisibility(View.VISIBLE);
      activity.descriptionGradient.setVisibility(activity.expandableDescription.isExpanded() ? View.GONE : View.VISIBLE);
      activity.expandButton.setOnClickListener(view -> activity.expandableDescription.toggle());
    } else {
      activity.expandButton.setVisibility(View.GONE);
      activity.descriptionGradient.setVisibility(View.GONE);
    }
  }
}
