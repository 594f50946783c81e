/*
 * Copies a SearchUsersActivity's search field, caption, result list and progress bar from a view
 * hierarchy onto the activity's fields. It also sends back-arrow taps, through ButterKnife's
 * DebouncingOnClickListener, to closeClicked(). unbind() clears the stored target before nulling
 * those fields and detaching the arrow's listener, so each binding is released once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class SearchUsersActivity_ViewBinding implements Unbinder {
  public SearchUsersActivity target;

  public View backArrow;

  public SearchUsersActivity_ViewBinding(final SearchUsersActivity target, View source) {
    this.target = target;

    View view;
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchText'", EditText.class);
    target.mEmptyListLabel = Utils.findRequiredViewAsType(source, R.id.empty_list_caption, "field 'mEmptyListLabel'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_results_rv, "field 'recyclerView'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.back_arrow_iv, "method 'closeClicked'");
    // Stored only so unbind() can remove the click listener.
    backArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchUsersActivity target = this.target;
    // Calling unbind() twice throws IllegalStateException instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchText = null;
    target.mEmptyListLabel = null;
    target.recyclerView = null;
    target.progress = null;

    backArrow.setOnClickListener(null);
    backArrow = null;
  }
}
