/*
 * Binds each view field of an event row holder to its child view in the inflated row, and clears
 * those fields again on unbind. The constructor looks up every id under the given source view and
 * fails if a view is missing or, for the typed lookups, has the wrong class. unbind nulls the same
 * fields and works only once, because it drops its target reference before clearing them.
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

public final class EventsAdapter$EventViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled in. The constructor sets it and unbind nulls it, and a null value is how
     * a second unbind call is detected.
     */
    public EventsAdapter.EventViewHolder target;

    public EventsAdapter$EventViewHolder_ViewBinding(EventsAdapter.EventViewHolder target, View source) {
        this.target = target;

        // A missing view, or one not of the given class, raises an exception; the quoted field
        // name is used only in that exception's message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'imageView'", SimpleDraweeView.class);
        // placeholderShimmer, eventTeaser and profileThumbsContainer are looked up as plain View
        // with no class check, because the holder only toggles their visibility.
        target.placeholderShimmer = Utils.findRequiredView(source, R.id.placeholder_shimmer, "field 'placeholderShimmer'");
        target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
        target.subtitleView = Utils.findRequiredViewAsType(source, R.id.event_subtitle, "field 'subtitleView'", TextView.class);
        target.tablesAction = Utils.findRequiredViewAsType(source, R.id.tables_action, "field 'tablesAction'", TextView.class);
        target.guestlistAction = Utils.findRequiredViewAsType(source, R.id.guestlist_action, "field 'guestlistAction'", TextView.class);
        target.ticketsAction = Utils.findRequiredViewAsType(source, R.id.tickets_action, "field 'ticketsAction'", TextView.class);
        target.eventTeaser = Utils.findRequiredView(source, R.id.event_teaser, "field 'eventTeaser'");
        target.teaserText = Utils.findRequiredViewAsType(source, R.id.teaser_tv, "field 'teaserText'", TextView.class);
        target.hotIcon = Utils.findRequiredViewAsType(source, R.id.hot_icon, "field 'hotIcon'", ImageView.class);
        target.profileThumbsContainer = Utils.findRequiredView(source, R.id.profile_thumbs_container, "field 'profileThumbsContainer'");
        target.friendsImage1 = Utils.findRequiredViewAsType(source, R.id.friends_image_1, "field 'friendsImage1'", SimpleDraweeView.class);
        target.friendsImage2 = Utils.findRequiredViewAsType(source, R.id.friends_image_2, "field 'friendsImage2'", SimpleDraweeView.class);
        target.friendsImage3 = Utils.findRequiredViewAsType(source, R.id.friends_image_3, "field 'friendsImage3'", SimpleDraweeView.class);
        target.touchMask = Utils.findRequiredViewAsType(source, R.id.touch_mask, "field 'touchMask'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        EventsAdapter.EventViewHolder target = this.target;
        // A repeated unbind fails fast instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later call reaches the guard above.
        this.target = null;

        target.imageView = null;
        target.placeholderShimmer = null;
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
    }
}
