/*
 * Binds the three view fields of an artist preview row holder to views looked up in its inflated
 * row by resource id, and clears them later. Each lookup is required and typed, so a row missing a
 * view, or holding one of another class, fails in the constructor rather than on bind.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public final class DiscoverAdapter$ArtistPreviewViewHolder_ViewBinding implements Unbinder {
  public DiscoverAdapter.ArtistPreviewViewHolder target;

  public DiscoverAdapter$ArtistPreviewViewHolder_ViewBinding(
      DiscoverAdapter.ArtistPreviewViewHolder target, View source) {
    this.target = target;

    target.artistImage = Utils.findRequiredViewAsType(source, R.id.artist_thumb, "field 'artistImage'", SimpleDraweeView.class);
    target.artistName = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'artistName'", TextView.class);
    target.touchMask = Utils.findRequiredViewAsType(source, R.id.touch_mask, "field 'touchMask'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DiscoverAdapter.ArtistPreviewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before nulling the fields makes a second unbind call hit the check above
    // and throw.
    this.target = null;

    target.artistImage = null;
    target.artistName = null;
    target.touchMask = null;
  }
}
