/*
 * Connects NamedItemSelectorView's title and chip-container fields to views in its inflated
 * layout, and clears them again on unbind.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import me.torsatia.R;

public class NamedItemSelectorView_ViewBinding implements Unbinder {
  public NamedItemSelectorView target;

  public NamedItemSelectorView_ViewBinding(NamedItemSelectorView target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent or the view is of another type, so the
    // layout must keep both ids.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleText'", TextView.class);
    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.tags_container, "field 'itemsContainer'", FlexboxLayout.class);
  }

  @Override
  public void unbind() {
    NamedItemSelectorView target = this.target;
    // target is nulled before the fields, so a second unbind call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.itemsContainer = null;
  }
}
