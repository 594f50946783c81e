/*
 * Assigns thirty-two view fields of EventDetailsActivity from views found by id under a root view,
 * and nulls all of them again in unbind. Lookups that name a class cast the view to it, and the
 * rest stay plain View. Butter Knife's required lookups throw if an id is absent and quote the
 * field text given here. Several field names differ from their ids, so search the layout by id
 * rather than by field name. After unbind, a second unbind throws.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.blogc.android.views.ExpandableTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import me.torsatia.R;
import me.torsatia.android.ui.views.EventActionView;
import me.torsatia.android.ui.views.FriendsAttendingView;

public class EventDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the binding as cleared.
     */
    public EventDetailsActivity target;

    /**
     * Every lookup runs in this constructor, so source must already hold the whole details layout.
     * One missing id throws at that line and leaves all later fields unset.
     */
    public EventDetailsActivity_ViewBinding(EventDetailsActivity target, View source) {
        this.target = target;

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'",
                AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout,
                "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        // Views bound as plain View expose only the View API. Switch the lookup to
        // findRequiredViewAsType if a subtype's methods are needed.
        target.progressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
        target.eventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImage'",
                SimpleDraweeView.class);
        // headline comes from the id event_headline, not from an id named after the field.
        target.headline = Utils.findRequiredViewAsType(source, R.id.event_headline, "field 'headline'",
                TextView.class);
        // clubName, fullDate and ages also use ids with the event_ prefix, as musicType does
        // below.
        target.clubName = Utils.findRequiredViewAsType(source, R.id.event_club, "field 'clubName'", TextView.class);
        target.fullDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'fullDate'", TextView.class);
        target.ages = Utils.findRequiredViewAsType(source, R.id.event_ages, "field 'ages'", TextView.class);
        target.musicType = Utils.findRequiredViewAsType(source, R.id.event_music_type, "field 'musicType'",
                TextView.class);
        target.musicTypeContainer = Utils.findRequiredView(source, R.id.music_type_container,
                "field 'musicTypeContainer'");
        target.eventTypeContainer = Utils.findRequiredView(source, R.id.event_type_container,
                "field 'eventTypeContainer'");
        // The four action rows share the custom EventActionView type, each under its own id.
        target.guestlistAction = Utils.findRequiredViewAsType(source, R.id.guestlist_action, "field 'guestlistAction'",
                EventActionView.class);
        target.bottleServiceAction = Utils.findRequiredViewAsType(source, R.id.bottle_service_action,
                "field 'bottleServiceAction'", EventActionView.class);
        target.ticketsAction = Utils.findRequiredViewAsType(source, R.id.tickets_action, "field 'ticketsAction'",
                EventActionView.class);
        target.livestreamAction = Utils.findRequiredViewAsType(source, R.id.livestream_action, "field 'livestreamAction'",
                EventActionView.class);
        // descriptionContainer comes from the id event_description, not from
        // description_container.
        target.descriptionContainer = Utils.findRequiredViewAsType(source, R.id.event_description,
                "field 'descriptionContainer'", LinearLayout.class);
        target.expandableDescription = Utils.findRequiredViewAsType(source, R.id.expandable_description,
                "field 'expandableDescription'", ExpandableTextView.class);
        target.descriptionGradient = Utils.findRequiredView(source, R.id.description_gradient,
                "field 'descriptionGradient'");
        target.descriptionHeader = Utils.findRequiredView(source, R.id.description_header, "field 'descriptionHeader'");
        // expandButton is bound from expand_collapse and must be a Button in the layout, or the
        // typed lookup throws.
        target.expandButton = Utils.findRequiredViewAsType(source, R.id.expand_collapse, "field 'expandButton'", Button.class);
        target.artistsHeader = Utils.findRequiredView(source, R.id.artists_header, "field 'artistsHeader'");
        // friendsAttendingView is another custom view type from the app's views package.
        target.friendsAttendingView = Utils.findRequiredViewAsType(source, R.id.friends_attending,
                "field 'friendsAttendingView'", FriendsAttendingView.class);
        target.infoContainer = Utils.findRequiredView(source, R.id.info_container, "field 'infoContainer'");
        target.eventSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.event_swipe_refresh, "field 'eventSwipeRefresh'",
                SwipeRefreshLayout.class);
        // The going-count views use ids ending in _tv and _container. The text fields must be
        // TextViews, and imGoingContainer must be a FrameLayout.
        target.totalNumText = Utils.findRequiredViewAsType(source, R.id.total_num_tv,
                "field 'totalNumText'", TextView.class);
        target.totalContainer = Utils.findRequiredViewAsType(source, R.id.total_container,
                "field 'totalContainer'", LinearLayout.class);
        target.imGoingText = Utils.findRequiredViewAsType(source, R.id.im_going_tv,
                "field 'imGoingText'", TextView.class);
        target.imGoingContainer = Utils.findRequiredViewAsType(source, R.id.im_going_container,
                "field 'imGoingContainer'", FrameLayout.class);
        target.imGoingProgress = Utils.findRequiredView(source, R.id.im_going_progress, "field 'imGoingProgress'");
        target.artistsContainer = Utils.findRequiredViewAsType(source, R.id.artists_container,
                "field 'artistsContainer'", LinearLayout.class);
        target.topDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
        // This is the last lookup. Adding a field means adding a line here and a matching null in
        // unbind.
        target.existingBookingsContainer = Utils.findRequiredViewAsType(source, R.id.existing_bookings_container,
                "field 'existingBookingsContainer'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        EventDetailsActivity target = this.target;
        // A second unbind finds target null and throws, so callers must unbind exactly once.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is nulled here in the same order, so the activity
        // keeps no views after unbind.
        target.appBarLayout = null;
        target.collapsingToolbarLayout = null;
        target.progressContainer = null;
        target.eventImage = null;
        target.headline = null;
        target.clubName = null;
        target.fullDate = null;
        target.ages = null;
        target.musicType = null;
        target.musicTypeContainer = null;
        target.eventTypeContainer = null;
        target.guestlistAction = null;
        target.bottleServiceAction = null;
        target.ticketsAction = null;
        target.livestreamAction = null;
        target.descriptionContainer = null;
        target.expandableDescription = null;
        target.descriptionGradient = null;
        target.descriptionHeader = null;
        target.expandButton = null;
        target.artistsHeader = null;
        target.friendsAttendingView = null;
        target.infoContainer = null;
        target.eventSwipeRefresh = null;
        target.totalNumText = null;
        target.totalContainer = null;
        target.imGoingText = null;
        target.imGoingContainer = null;
        target.imGoingProgress = null;
        target.artistsContainer = null;
        target.topDivider = null;
        target.existingBookingsContainer = null;
    }

}
