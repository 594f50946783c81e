/*
 * Connects a VenuesFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each view by id under the given root, writes it into the fragment's fields,
 * and attaches a click handler to the search-this-area button. unbind reverses this work, so it
 * must run only after the constructor and at most once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.FilterView;
import me.torsatia.android.ui.views.VenueInfoView;

public class VenuesFragment_ViewBinding implements Unbinder {
   /**
    * Holds the bound fragment until unbind sets it to null, which is how a second unbind is
    * detected.
    */
   public VenuesFragment target;

   /**
    * Kept apart from the fragment's field so unbind can still reach the button to detach its
    * listener after the fragment's fields are cleared.
    */
   public View searchThisAreaView;

   public VenuesFragment_ViewBinding(final VenuesFragment target, View source) {
      this.target = target;

      View view;
      // findRequiredViewAsType throws if no view with this id exists under source or if that view
      // is not of the given class; the quoted string only names the field in that error.
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.clubs_fragment_list, "field 'recyclerView'", RecyclerView.class);
      target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
      target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_list_tv, "field 'emptyText'", TextView.class);
      target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
      target.infoView = Utils.findRequiredViewAsType(source, R.id.venue_info, "field 'infoView'", VenueInfoView.class);
      target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", FrameLayout.class);
      view = Utils.findRequiredView(source, R.id.search_this_area_btn, "field 'searchThisAreaButton' and method 'searchAreaClicked'");
      target.searchThisAreaButton = view;
      searchThisAreaView = view;
      // The debouncing listener ignores repeated clicks that arrive in quick succession, so a
      // double tap does not run searchAreaClicked twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.searchAreaClicked();
         }
      });
      target.allFilters = Utils.findRequiredViewAsType(source, R.id.all_filters, "field 'allFilters'", FilterView.class);
      target.featuredFilter = Utils.findRequiredViewAsType(source, R.id.featured_filter, "field 'featuredFilter'", FilterView.class);
      target.newFilter = Utils.findRequiredViewAsType(source, R.id.new_filter, "field 'newFilter'", FilterView.class);
      target.filterBar = Utils.findRequiredViewAsType(source, R.id.filter_bar, "field 'filterBar'", FrameLayout.class);
   }

   @Override
   public void unbind() {
      VenuesFragment target = this.target;
      // A repeated call fails here instead of silently clearing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.recyclerView = null;
      target.swipeRefreshLayout = null;
      target.emptyText = null;
      target.progress = null;
      target.infoView = null;
      target.mapContainer = null;
      target.searchThisAreaButton = null;
      target.allFilters = null;
      target.featuredFilter = null;
      target.newFilter = null;
      target.filterBar = null;

      // Detaching the listener releases the button's reference to the anonymous class, which holds
      // the fragment.
      searchThisAreaView.setOnClickListener(null);
      searchThisAreaView = null;
   }
}
