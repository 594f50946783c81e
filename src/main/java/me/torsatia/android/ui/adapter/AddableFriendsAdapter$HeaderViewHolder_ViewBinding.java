/*
 * Looks up the one header text view of AddableFriendsAdapter.HeaderViewHolder by id when
 * constructed and clears it on unbind; the lookup fails if the header layout lacks that id.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class AddableFriendsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public AddableFriendsAdapter.HeaderViewHolder target;

  public AddableFriendsAdapter$HeaderViewHolder_ViewBinding(
      AddableFriendsAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_tv, "field 'headerText'", TextView.class);
  }

  @Override
  public void unbind() {
    AddableFriendsAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
  }
}
