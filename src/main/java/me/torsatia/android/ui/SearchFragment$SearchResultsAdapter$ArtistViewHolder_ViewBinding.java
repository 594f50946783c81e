/*
 * Wires an artist row's name text view and image view into the holder's fields by id, and undoes
 * that on unbind. The constructor fails with an exception naming the field if either view is
 * missing or has another type.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class SearchFragment$SearchResultsAdapter$ArtistViewHolder_ViewBinding implements Unbinder {
  public SearchFragment.SearchResultsAdapter.ArtistViewHolder target;

  public SearchFragment$SearchResultsAdapter$ArtistViewHolder_ViewBinding(SearchFragment.SearchResultsAdapter.ArtistViewHolder target,
      View source) {
    this.target = target;

    target.artistName = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'artistName'", TextView.class);
    target.artistImage = Utils.findRequiredViewAsType(source, R.id.artist_image, "field 'artistImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    SearchFragment.SearchResultsAdapter.ArtistViewHolder target = this.target;
    // The target is nulled right after this check, so a second call to unbind always ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artistName = null;
    target.artistImage = null;
  }
}
