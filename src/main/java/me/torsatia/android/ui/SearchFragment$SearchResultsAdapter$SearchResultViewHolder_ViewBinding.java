/*
 * Wires a search result row's thumbnail image and its title and two subtitle text views into the
 * holder's fields by id, for the holder's bind method to fill. Unbind nulls those four fields and
 * the stored holder, and a second call throws IllegalStateException.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class SearchFragment$SearchResultsAdapter$SearchResultViewHolder_ViewBinding implements Unbinder {
  public SearchFragment.SearchResultsAdapter.SearchResultViewHolder target;

  public SearchFragment$SearchResultsAdapter$SearchResultViewHolder_ViewBinding(SearchFragment.SearchResultsAdapter.SearchResultViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist in the row and to be of the given class. Otherwise it
    // throws, with the quoted field name in the message.
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'thumbnailImage'", SimpleDraweeView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleText'", TextView.class);
    target.subtTitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_one_tv, "field 'subtTitleText'", TextView.class);
    target.subtTitleText2 = Utils.findRequiredViewAsType(source, R.id.subtitle_two_tv, "field 'subtTitleText2'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchFragment.SearchResultsAdapter.SearchResultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailImage = null;
    target.titleText = null;
    target.subtTitleText = null;
    target.subtTitleText2 = null;
  }
}
