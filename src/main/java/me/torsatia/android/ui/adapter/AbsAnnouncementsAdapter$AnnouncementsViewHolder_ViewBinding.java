/*
 * Binds the announcement_view of one announcement row into its view holder's announcementView
 * field and sets that field back to null on unbind.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.AnnouncementView;

public class AbsAnnouncementsAdapter$AnnouncementsViewHolder_ViewBinding implements Unbinder {
   public AbsAnnouncementsAdapter.AnnouncementsViewHolder target;

   public AbsAnnouncementsAdapter$AnnouncementsViewHolder_ViewBinding(AbsAnnouncementsAdapter.AnnouncementsViewHolder target, View source) {
      this.target = target;

      // Throws if the row has no view with this id or if that view is not an AnnouncementView, so
      // the row layout must contain one.
      target.announcementView = Utils.findRequiredViewAsType(source, R.id.announcement_view, "field 'announcementView'", AnnouncementView.class);
   }

   @Override
   public void unbind() {
      AbsAnnouncementsAdapter.AnnouncementsViewHolder target = this.target;
      // target is nulled before the field, so every call after the first lands here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.announcementView = null;
   }
}
