/*
 * Binds the map screen's views to the activity's fields and routes back arrow clicks to
 * closeClicked, looking up each view by id as a required view. unbind clears every field, detaches
 * the click listener and may run only once; a second call throws IllegalStateException.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.VenueInfoView;

public class ClubMapActivity_ViewBinding implements Unbinder {
  public ClubMapActivity target;

  /**
   * Kept so unbind can remove the back arrow's click listener.
   */
  public View backArrowView;

  public ClubMapActivity_ViewBinding(ClubMapActivity target, View source) {
    this.target = target;

    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_results_rv, "field 'recyclerView'", RecyclerView.class);
    target.resultsContainer = Utils.findRequiredView(source, R.id.results_container, "field 'resultsContainer'");
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.venue_info, "field 'infoView'", VenueInfoView.class);
    target.searchBarContainer = Utils.findRequiredViewAsType(source, R.id.search_bar_container, "field 'searchBarContainer'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.back_arrow_iv, "method 'closeClicked'");
    backArrowView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so rapid repeated taps do not each call closeClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClubMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchText = null;
    target.recyclerView = null;
    target.resultsContainer = null;
    target.progress = null;
    target.infoView = null;
    target.searchBarContainer = null;

    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}
