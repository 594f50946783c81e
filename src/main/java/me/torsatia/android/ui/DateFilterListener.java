package me.torsatia.android.ui;

import me.torsatia.android.ui.views.FilterView;

/**
 * The date chip of the events list opens the date picker.
 */
public class DateFilterListener implements FilterView.FilterListener {
  public final EventsFragment fragment;

  public DateFilterListener(EventsFragment eventsFragment) {
    this.fragment = eventsFragment;
  }

  @Override
  public void onActiveChanged(boolean isActive) {
    fragment.showDatePicker();
  }
}
