/*
 * Binds ArtistInfoFragment's description, attribution and SoundCloud container fields to views
 * inside the fragment's inflated view, and clears them in unbind(). The lookups are required and
 * type-checked against TextView and RelativeLayout. A second unbind() throws because the target is
 * cleared before the fields are nulled.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class ArtistInfoFragment_ViewBinding implements Unbinder {
  public ArtistInfoFragment target;

  public ArtistInfoFragment_ViewBinding(ArtistInfoFragment target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'description'", TextView.class);
    target.attributionText = Utils.findRequiredViewAsType(source, R.id.attribution_tv, "field 'attributionText'", TextView.class);
    target.soundcloudContainer = Utils.findRequiredViewAsType(source, R.id.soundcloud_container, "field 'soundcloudContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ArtistInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.attributionText = null;
    target.soundcloudContainer = null;
  }
}
