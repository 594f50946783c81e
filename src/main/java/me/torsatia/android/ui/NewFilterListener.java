package me.torsatia.android.ui;

import me.torsatia.android.ui.views.FilterView;

/**
 * The clubs tab's "new" filter: shows only new venues while active.
 */
public class NewFilterListener implements FilterView.FilterListener {
  public final VenuesFragment fragment;

  public NewFilterListener(VenuesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onActiveChanged(boolean isActive) {
    fragment.filters.setIsNew(!isActive);
    fragment.updateFilterBar();
    fragment.reloadVenues();
  }
}
