/*
 * A tappable span that opens the artist's description attribution URL in a custom tab. It uses the
 * tapped view's context.
 */
package me.torsatia.android.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import me.torsatia.android.util.LinkUtils;
import me.torsatia.lib.api.Artist;

/**
 * The clickable attribution under an artist's description: opens the attribution's source page.
 */
public class AttributionSpan extends ClickableSpan {
  public final Fragment fragment;
  public final Artist artist;

  public AttributionSpan(Fragment fragment, Artist artist) {
    this.fragment = fragment;
    this.artist = artist;
  }

  @Override
  public void onClick(View widget) {
    // The attribution is read at tap time, so it must be non-null when the span is clicked.
    LinkUtils.openCustomTab(widget.getContext(), artist.getDescriptionAttribution().getUrl());
  }
}
