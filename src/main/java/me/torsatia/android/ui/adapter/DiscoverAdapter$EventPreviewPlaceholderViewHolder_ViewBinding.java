/*
 * Looks up the square-width image container of an event placeholder row and assigns it to the
 * holder, failing at once if the view is absent or of another class. unbind detaches the holder
 * and nulls the field, and a second unbind throws because the target is already gone.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.SquareWidthFrameLayout;

public final class DiscoverAdapter$EventPreviewPlaceholderViewHolder_ViewBinding implements Unbinder {
  public DiscoverAdapter.EventPreviewPlaceholderViewHolder target;

  public DiscoverAdapter$EventPreviewPlaceholderViewHolder_ViewBinding(
      DiscoverAdapter.EventPreviewPlaceholderViewHolder target, View source) {
    this.target = target;

    target.eventImageContainer = Utils.findRequiredViewAsType(source, R.id.event_image_container, "field 'eventImageContainer'", SquareWidthFrameLayout.class);
  }

  @Override
  public void unbind() {
    DiscoverAdapter.EventPreviewPlaceholderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventImageContainer = null;
  }
}
