package me.torsatia.android.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import io.reactivex.Flowable;
import me.torsatia.android.ui.adapter.DiscoverAdapter;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.ArtistItem;
import me.torsatia.android.ui.adapter.items.EventItem;
import me.torsatia.android.ui.adapter.items.VenueEventItem;
import me.torsatia.android.ui.adapter.items.VenueItem;
import me.torsatia.android.ui.sections.ListSection;
import me.torsatia.android.ui.sections.SectionItem;
import me.torsatia.android.ui.views.ViewAllHeaderView;
import me.torsatia.lib.api.DiscoverSection;
import me.torsatia.lib.api.Event;
import org.parceler.Parcels;

/**
 * A page made of stacked sections (discover, favorites): builds each section's list and adapter,
 * opens the item tapped in a section, and takes back an event changed on its details screen.
 */
public abstract class BaseFeedFragment extends BaseFragment {
    public static final int REQUEST_EVENT = 500;

    public FirebaseAnalytics firebaseAnalytics;

    public ListSection createSection(LinearLayoutManager layoutManager, RecyclerView.Adapter adapter, boolean horizontal) {
        return new ListSection(getContext(), layoutManager, adapter, horizontal);
    }

    /** A preview adapter whose taps open the event, venue or artist tapped. */
    public RecyclerView.Adapter createSectionAdapter(String title) {
        return new DiscoverAdapter((adapter, position) -> openItem(title, adapter.getItem(position)));
    }

    public void openItem(String sectionTitle, AdapterItem item) {
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, sectionTitle);
            firebaseAnalytics.logEvent("feed_item_clicked", params);
        }
        if (item instanceof EventItem) {
            openEvent(((EventItem) item).getEvent());
        } else if (item instanceof VenueItem) {
            startActivity(VenueDetailsActivity.createIntent(getContext(), ((VenueItem) item).getVenue()));
        } else if (item instanceof VenueEventItem) {
            startActivity(VenueDetailsActivity.createIntent(getContext(), ((VenueEventItem) item).getVenue()));
        } else if (item instanceof ArtistItem) {
            startActivity(ArtistDetailsActivity.newIntent(getContext(), ((ArtistItem) item).getArtist()));
        }
    }

    public void setUpSection(SectionItem item, String title, String subtitle, Flowable<ArrayList> source,
                             ViewAllHeaderView.OnViewAllClickListener action, boolean horizontal) {
        item.title = title;
        item.subtitle = subtitle;
        item.source = source;
        item.viewAllAction = action;
        item.horizontal = horizontal;
    }

    /** There is no screen listing artists, so an artist section has no view-all link. */
    public ViewAllHeaderView.OnViewAllClickListener artistsSectionAction() {
        return null;
    }

    /** A section that already holds its whole list has no view-all link. */
    public ViewAllHeaderView.OnViewAllClickListener venuesSectionAction() {
        return venuesSectionAction(null);
    }

    public ViewAllHeaderView.OnViewAllClickListener eventsSectionAction() {
        return eventsSectionAction(null);
    }

    /** Opens the section's whole list of venues, with the section's title, URL and filters. */
    public ViewAllHeaderView.OnViewAllClickListener venuesSectionAction(DiscoverSection section) {
        if (section == null) {
            return null;
        }
        return () -> startActivity(VenuesActivity.createIntent(getContext(), section.getDisplayName(),
                section.getDataUrl(), section.getFilters()));
    }

    /** Opens the section's whole list of events, with the section's title, URL and filters. */
    public ViewAllHeaderView.OnViewAllClickListener eventsSectionAction(DiscoverSection section) {
        if (section == null) {
            return null;
        }
        return () -> startActivity(EventsActivity.createIntent(getContext(), section.getDisplayName(),
                section.getDataUrl(), section.getFilters()));
    }

    /** Opens the event's details; a change made there comes back through onEventUpdated. */
    public void openEvent(Event event) {
        startActivityForResult(EventDetailsActivity.createIntent(getContext(), event), REQUEST_EVENT);
    }

    public void openLogin() {
        startSignIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EVENT && data != null && data.hasExtra(Event.class.getCanonicalName())) {
            onEventUpdated((Event) Parcels.unwrap(data.getParcelableExtra(Event.class.getCanonicalName())));
        }
    }

    @Override
    public abstract boolean requiresLogin();

    @Override
    public abstract void onEventUpdated(Event event);
}
