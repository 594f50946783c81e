/*
 * Looks up the city selection screen's views by id in a given root view, stores them in the target
 * activity's fields, and clears those fields again on unbind. Each lookup is required, so a layout
 * missing any of these ids fails during construction, with the quoted field name in the error.
 * unbind may run only once: the first call sets target to null, so a second call throws
 * IllegalStateException.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class CitySelectionActivity_ViewBinding implements Unbinder {
  public CitySelectionActivity target;

  public CitySelectionActivity_ViewBinding(CitySelectionActivity target, View source) {
    this.target = target;

    target.citiesSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.cities_srl, "field 'citiesSwipeRefresh'", SwipeRefreshLayout.class);
    target.citiesRecycler = Utils.findRequiredViewAsType(source, R.id.cities_rv, "field 'citiesRecycler'", RecyclerView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchText'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.the_toolbar, "field 'toolbar'", Toolbar.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", CoordinatorLayout.class);
    // The progress container is stored as a plain View, so no type check is made for it.
    target.progressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
  }

  @Override
  public void unbind() {
    CitySelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.citiesSwipeRefresh = null;
    target.citiesRecycler = null;
    target.searchText = null;
    target.toolbar = null;
    target.mainLayout = null;
    target.progressContainer = null;
  }
}
