/*
 * Wires the add-more row's button into its view holder: the constructor finds the button in the
 * row view, stores it on the holder and sends its clicks to addMoreFriendsClicked, and unbind
 * undoes both. The constructor must run before unbind. Once the target is cleared, a further
 * unbind throws IllegalStateException.
 */
package me.torsatia.android.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class FriendsFragment$ExistingAndPendingFriendsAdapter$AddMoreViewHolder_ViewBinding implements Unbinder {
  public FriendsFragment.ExistingAndPendingFriendsAdapter.AddMoreViewHolder target;

  /**
   * Keeps the button so unbind can detach its click listener after the holder's own field has been
   * nulled.
   */
  public View view2131296383;

  public FriendsFragment$ExistingAndPendingFriendsAdapter$AddMoreViewHolder_ViewBinding(final FriendsFragment.ExistingAndPendingFriendsAdapter.AddMoreViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_more_friends_btn, "field 'addMoreFriendsBtn' and method 'addMoreFriendsClicked'");
    target.addMoreFriendsBtn = view;
    view2131296383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMoreFriendsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FriendsFragment.ExistingAndPendingFriendsAdapter.AddMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addMoreFriendsBtn = null;

    view2131296383.setOnClickListener(null);
    view2131296383 = null;
  }
}
