/*
 * Binds the four child views of a FriendsAttendingView by id and nulls them on unbind. Each typed
 * lookup throws if the id is missing or the type differs, and a second unbind throws.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class FriendsAttendingView_ViewBinding implements Unbinder {
  public FriendsAttendingView target;

  public FriendsAttendingView_ViewBinding(FriendsAttendingView target, View source) {
    this.target = target;

    target.friendsContainer = Utils.findRequiredViewAsType(source, R.id.friends_container, "field 'friendsContainer'", LinearLayout.class);
    // The main container is stored as a plain View, so its width can be read in onLayout whatever
    // its type.
    target.mainContainer = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainer'");
    target.touchMask = Utils.findRequiredViewAsType(source, R.id.touch_mask, "field 'touchMask'", FrameLayout.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendsAttendingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendsContainer = null;
    target.mainContainer = null;
    target.touchMask = null;
    target.emptyText = null;
  }
}
