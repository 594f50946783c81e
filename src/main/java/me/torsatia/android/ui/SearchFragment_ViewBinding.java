/*
 * Looks up the search screen's result list, empty caption, text field and progress bar in the
 * given view hierarchy and stores them on a SearchFragment's fields. It also routes back-arrow
 * taps, through ButterKnife's DebouncingOnClickListener, to target.closeClicked(). unbind() drops
 * the stored target first, then nulls those fields and detaches the arrow's listener.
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

public class SearchFragment_ViewBinding implements Unbinder {
  public SearchFragment target;

  public View backArrow;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_results_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyListLabel = Utils.findRequiredViewAsType(source, R.id.empty_list_caption, "field 'mEmptyListLabel'", TextView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchText'", EditText.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // The arrow view is kept in a field only so unbind() can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.back_arrow_iv, "method 'closeClicked'");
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
    SearchFragment target = this.target;
    // Because target was nulled by the first call, a second unbind() throws instead of clearing
    // the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyListLabel = null;
    target.searchText = null;
    target.progress = null;

    backArrow.setOnClickListener(null);
    backArrow = null;
  }
}
