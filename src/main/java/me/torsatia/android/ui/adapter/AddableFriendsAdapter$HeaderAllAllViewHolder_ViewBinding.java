/*
 * Fills the header text, button label, button frame and button container fields of
 * AddableFriendsAdapter.HeaderAllAllViewHolder from one header view, and nulls them again on
 * unbind.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class AddableFriendsAdapter$HeaderAllAllViewHolder_ViewBinding implements Unbinder {
  public AddableFriendsAdapter.HeaderAllAllViewHolder target;

  public AddableFriendsAdapter$HeaderAllAllViewHolder_ViewBinding(
      AddableFriendsAdapter.HeaderAllAllViewHolder target, View source) {
    this.target = target;

    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_tv, "field 'headerText'", TextView.class);
    target.buttonText = Utils.findRequiredViewAsType(source, R.id.button_tv, "field 'buttonText'", TextView.class);
    // The button view must be a FrameLayout in the layout, because the field has that type and
    // this lookup checks it.
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", FrameLayout.class);
    target.buttonContainer = Utils.findRequiredView(source, R.id.button_container, "field 'buttonContainer'");
  }

  @Override
  public void unbind() {
    AddableFriendsAdapter.HeaderAllAllViewHolder target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
    target.buttonText = null;
    target.button = null;
    target.buttonContainer = null;
  }
}
