/*
 * Fills ArtistView's thumbnail and name fields from the source view by id, checking each view's
 * type, and nulls them on unbind; a second unbind throws IllegalStateException.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class ArtistView_ViewBinding implements Unbinder {
  public ArtistView target;

  public ArtistView_ViewBinding(ArtistView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is absent or the view is
    // not of the expected class.
    target.artistThumb = Utils.findRequiredViewAsType(source, R.id.artist_thumb, "field 'artistThumb'", SimpleDraweeView.class);
    target.artistName = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'artistName'", TextView.class);
  }

  @Override
  public void unbind() {
    ArtistView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artistThumb = null;
    target.artistName = null;
  }
}
