/*
 * Wires a section header row's single text view into the holder's headerText field, which the
 * adapter fills with a section title. Unbind clears it and throws if called a second time, since
 * the stored holder is nulled on the first call.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class SearchFragment$SearchResultsAdapter$SectionHeaderViewHolder_ViewBinding implements Unbinder {
  public SearchFragment.SearchResultsAdapter.SectionHeaderViewHolder target;

  public SearchFragment$SearchResultsAdapter$SectionHeaderViewHolder_ViewBinding(SearchFragment.SearchResultsAdapter.SectionHeaderViewHolder target,
      View source) {
    this.target = target;

    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_tv, "field 'headerText'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchFragment.SearchResultsAdapter.SectionHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
  }
}
