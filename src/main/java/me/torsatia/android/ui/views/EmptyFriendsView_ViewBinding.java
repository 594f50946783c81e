/*
 * Binds EmptyFriendsView's container and subtitle fields and attaches a debounced click handler to
 * the add-friends button that calls addMoreFriends. The button is kept in a field so unbind can
 * detach that handler. unbind clears the fields, the listener and the button reference, and throws
 * if called twice.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class EmptyFriendsView_ViewBinding implements Unbinder {
  public EmptyFriendsView target;

  public View addFriendsButton;

  public EmptyFriendsView_ViewBinding(final EmptyFriendsView target, View source) {
    this.target = target;

    View view;
    target.eventRowContainer = Utils.findRequiredViewAsType(source, R.id.event_row_container, "field 'eventRowContainer'", FrameLayout.class);
    target.addFriendsSubtitle = Utils.findRequiredViewAsType(source, R.id.add_friends_subtitle, "field 'addFriendsSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_friends_btn, "method 'addMoreFriends'");
    addFriendsButton = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls addMoreFriends once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMoreFriends();
      }
    });
  }

  @Override
  public void unbind() {
    EmptyFriendsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventRowContainer = null;
    target.addFriendsSubtitle = null;

    // Removes the handler so the button no longer holds the target through the anonymous class.
    addFriendsButton.setOnClickListener(null);
    addFriendsButton = null;
  }
}
