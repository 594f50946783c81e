/*
 * Writes the friends_rv RecyclerView of a WhosGoingActivity into its field on construction and
 * clears that field on unbind, which may be called only once.
 */
package me.torsatia.android.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class WhosGoingActivity_ViewBinding implements Unbinder {
   public WhosGoingActivity target;

   public WhosGoingActivity_ViewBinding(WhosGoingActivity target, View source) {
      this.target = target;

      target.friendsRecyclerView = Utils.findRequiredViewAsType(source, R.id.friends_rv, "field 'friendsRecyclerView'", RecyclerView.class);
   }

   @Override
   public void unbind() {
      WhosGoingActivity target = this.target;
      // A second unbind finds target already null and throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.friendsRecyclerView = null;
   }
}
