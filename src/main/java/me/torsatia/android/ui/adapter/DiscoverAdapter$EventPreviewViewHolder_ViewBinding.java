/*
 * Wires the eighteen views an event preview row needs into its holder by resource id, so the
 * adapter's bind code can fill the date, title, image, action buttons, friend thumbnails and
 * teaser. Each lookup is required, so a layout missing one of these ids, or holding one of the
 * wrong class, fails here rather than later during binding. unbind may follow construction only
 * once, after which every field is null.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;
import me.torsatia.android.ui.views.SquareWidthFrameLayout;

public final class DiscoverAdapter$EventPreviewViewHolder_ViewBinding implements Unbinder {
  public DiscoverAdapter.EventPreviewViewHolder target;

  public DiscoverAdapter$EventPreviewViewHolder_ViewBinding(
      DiscoverAdapter.EventPreviewViewHolder target, View source) {
    this.target = target;

    target.calendarDay = Utils.findRequiredViewAsType(source, R.id.calendar_day, "field 'calendarDay'", TextView.class);
    target.weekday = Utils.findRequiredViewAsType(source, R.id.calendar_weekday, "field 'weekday'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'imageView'", SimpleDraweeView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.event_subtitle, "field 'subtitleView'", TextView.class);
    target.tablesAction = Utils.findRequiredViewAsType(source, R.id.tables_action, "field 'tablesAction'", TextView.class);
    target.guestlistAction = Utils.findRequiredViewAsType(source, R.id.guestlist_action, "field 'guestlistAction'", TextView.class);
    target.ticketsAction = Utils.findRequiredViewAsType(source, R.id.tickets_action, "field 'ticketsAction'", TextView.class);
    // eventTeaser and profileThumbsContainer are looked up as plain View, so the layout may use
    // any view class for them; the adapter only changes their visibility.
    target.eventTeaser = Utils.findRequiredView(source, R.id.event_teaser, "field 'eventTeaser'");
    target.teaserText = Utils.findRequiredViewAsType(source, R.id.teaser_tv, "field 'teaserText'", TextView.class);
    target.hotIcon = Utils.findRequiredViewAsType(source, R.id.hot_icon, "field 'hotIcon'", ImageView.class);
    target.profileThumbsContainer = Utils.findRequiredView(source, R.id.profile_thumbs_container, "field 'profileThumbsContainer'");
    // These are the three friend thumbnail slots; the adapter fills at most these three, however
    // many friends attend.
    target.friendsImage1 = Utils.findRequiredViewAsType(source, R.id.friends_image_1, "field 'friendsImage1'", SimpleDraweeView.class);
    target.friendsImage2 = Utils.findRequiredViewAsType(source, R.id.friends_image_2, "field 'friendsImage2'", SimpleDraweeView.class);
    target.friendsImage3 = Utils.findRequiredViewAsType(source, R.id.friends_image_3, "field 'friendsImage3'", SimpleDraweeView.class);
    target.touchMask = Utils.findRequiredViewAsType(source, R.id.touch_mask, "field 'touchMask'", FrameLayout.class);
    // Both containers are SquareWidthFrameLayout, and the holder's bind method sets each width to
    // the adapter's thumbnail size.
    target.eventImageContainer = Utils.findRequiredViewAsType(source, R.id.event_image_container, "field 'eventImageContainer'", SquareWidthFrameLayout.class);
    target.actionsContainer = Utils.findRequiredViewAsType(source, R.id.actions_container, "field 'actionsContainer'", SquareWidthFrameLayout.class);
  }

  @Override
  public void unbind() {
    DiscoverAdapter.EventPreviewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a repeated unbind finds null and throws instead of nulling
    // the fields twice.
    this.target = null;

    target.calendarDay = null;
    target.weekday = null;
    target.imageView = null;
    target.eventTitle = null;
    target.subtitleView = null;
    target.tablesAction = null;
    target.guestlistAction = null;
    target.ticketsAction = null;
    target.eventTeaser = null;
    target.teaserText = null;
    target.hotIcon = null;
    target.profileThumbsContainer = null;
    target.friendsImage1 = null;
    target.friendsImage2 = null;
    target.friendsImage3 = null;
    target.touchMask = null;
    target.eventImageContainer = null;
    target.actionsContainer = null;
  }
}
