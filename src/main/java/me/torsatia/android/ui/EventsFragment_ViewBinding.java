/*
 * Connects the events fragment to its layout. The constructor finds each required view by id in
 * the inflated layout and stores it in the matching fragment field, and it fails when a view is
 * missing or has the wrong type. unbind nulls the same fields and drops the stored target, so
 * afterwards the fragment sees null views.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import me.torsatia.R;
import me.torsatia.android.ui.views.FilterView;

public class EventsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, so it marks whether the bindings are still live.
   */
  public EventsFragment target;

  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.events_fragment_list, "field 'recyclerView'", RecyclerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListLabel = Utils.findRequiredViewAsType(source, R.id.empty_list_caption, "field 'emptyListLabel'", TextView.class);
    target.featuredFilter = Utils.findRequiredViewAsType(source, R.id.featured_filter, "field 'featuredFilter'", FilterView.class);
    target.allFilters = Utils.findRequiredViewAsType(source, R.id.all_filters, "field 'allFilters'", FilterView.class);
    target.dateFilter = Utils.findRequiredViewAsType(source, R.id.date_filter, "field 'dateFilter'", FilterView.class);
    target.filterBar = Utils.findRequiredViewAsType(source, R.id.filter_bar, "field 'filterBar'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    EventsFragment target = this.target;
    // A second unbind finds the target already gone and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.appBarLayout = null;
    target.swipeRefreshLayout = null;
    target.emptyListLabel = null;
    target.featuredFilter = null;
    target.allFilters = null;
    target.dateFilter = null;
    target.filterBar = null;
  }
}
