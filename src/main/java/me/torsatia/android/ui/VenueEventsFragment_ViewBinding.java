/*
 * Finds the list, refresh layout and caption views of a VenueEventsFragment's layout in the given
 * root and stores them in the fragment's fields; unbind sets them back to null. Each lookup throws
 * if its ID is missing or the view has another type, and a second unbind throws because the target
 * is already cleared.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class VenueEventsFragment_ViewBinding implements Unbinder {
  public VenueEventsFragment target;

  public VenueEventsFragment_ViewBinding(VenueEventsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.club_details_recycler, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_list_caption, "field 'emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    VenueEventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyText = null;
  }
}
