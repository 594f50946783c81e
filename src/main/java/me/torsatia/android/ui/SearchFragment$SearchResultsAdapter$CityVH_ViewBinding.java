/*
 * Wires a city row into its holder. The name and badge text views go into the holder's fields, and
 * taps on the touch mask view call the holder's itemClicked. The mask view is kept in a field so
 * unbind can detach its click listener before dropping the references, and unbind may run only
 * once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public final class SearchFragment$SearchResultsAdapter$CityVH_ViewBinding implements Unbinder {
  public SearchFragment.SearchResultsAdapter.CityVH target;

  public View touchMask;

  public SearchFragment$SearchResultsAdapter$CityVH_ViewBinding(final SearchFragment.SearchResultsAdapter.CityVH target,
      View source) {
    this.target = target;

    View view;
    target.cityNameText = Utils.findRequiredViewAsType(source, R.id.city_name_tv, "field 'cityNameText'", TextView.class);
    target.newBadge = Utils.findRequiredViewAsType(source, R.id.new_badge_tv, "field 'newBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.touch_mask, "method 'itemClicked'");
    touchMask = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap gives one itemClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment.SearchResultsAdapter.CityVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityNameText = null;
    target.newBadge = null;

    touchMask.setOnClickListener(null);
    touchMask = null;
  }
}
