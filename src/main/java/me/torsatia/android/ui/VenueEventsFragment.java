/*
 * Shows one venue's events in a pull-to-refresh list with sticky date headers, falling back to a
 * caption when nothing can be shown. onCreate fills the service fields, reads the venue ID
 * argument, builds the adapter and starts listening for venue updates, keeping only the latest
 * venue for the caption text. onCreateView binds the views, attaches a divider decoration, the
 * sticky layout manager and the adapter, then runs the first load, so the adapter must already
 * exist from onCreate. loadEvents first fills the list with placeholder rows and then swaps them
 * for server data or the empty state. Tapping a row opens the event details for a result, and
 * onActivityResult writes a returned event back into its row.
 */
package me.torsatia.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.DateHeaderPlaceholderItem;
import me.torsatia.android.ui.adapter.items.EventIndexItem;
import me.torsatia.android.ui.adapter.items.EventPlaceholderItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.EventsAdapter;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.ListWrapper;
import me.torsatia.lib.api.Venue;

public class VenueEventsFragment extends VenueHost {

    @Inject
    public AppRepository discoApi;

    @Inject
    public FirebaseAnalytics analytics;

    @BindView(R.id.club_details_recycler)
    public RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.empty_list_caption)
    public TextView emptyText;

    /**
     * Latest venue from venueUpdates; null until the first one arrives, in which case the empty
     * caption omits the name.
     */
    public Venue venue;
    public Unbinder unbinder;
    public EventsAdapter adapter;

    /**
     * Stays null when the fragment has no arguments; with arguments but no arg_venue_id entry,
     * Bundle.getInt gives 0. Either value is passed unchanged to getEventsForVenue.
     */
    public Integer venueId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is the one passed to startActivityForResult in the row click
        // handler. The result code is not checked, so a returned Event updates its row whatever
        // the result.
        if (requestCode == EventDetailsActivity.REQUEST_UPDATE_EVENT && data != null) {
            Event updatedEvent = (Event) me.torsatia.android.util.BundleUtils.getParcelExtra(Event.class, data);
            if (updatedEvent != null) {
                adapter.updateEvent(updatedEvent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Inject fields are filled by hand from the app component. The casts throw if the
        // application is not a TorsatiaApplication.
        final AppComponent appComponent =
                (AppComponent) ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();
        discoApi = appComponent.repositoryProvider.get();
        analytics = appComponent.analyticsProvider.get();

        if (getArguments() != null) {
            venueId = getArguments().getInt("arg_venue_id");
        }

        // The adapter gets a paging source built on getEventsPage(page, true) plus a row click
        // handler; loadEvents later replaces its items with the venue's own events.
        adapter = new EventsAdapter(
                new ListWrapper<>(page -> discoApi.api.getEventsPage(page, true)),
                (eventsAdapter, position) -> {
                    final Event event = eventsAdapter.getEvent(position);
                    // The request code sent here is the one onActivityResult matches before
                    // applying the returned event.
                    startActivityForResult(
                            EventDetailsActivity.createIntent(getActivity(), event, true),
                            EventDetailsActivity.REQUEST_UPDATE_EVENT
                    );
                });

        // Work runs on an io thread but results are delivered on the main thread, so venue is
        // written on the same thread that reads it in updateEmptyState.
        venueSource.venueUpdates()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Venue>() {
                    @Override
                    public void onError(final Throwable throwable) {
                        // A failed stream is only reported; venue keeps whatever value it last
                        // received.
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
                    }

                    @Override
                    public void onNext(final Venue response) {
                        // Stored but not drawn here; it is read the next time updateEmptyState
                        // shows the caption.
                        venue = response;
                    }

                    @Override
                    public void onComplete() {}
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_venue_events, container, false);
        // Fills the three @BindView fields; the returned Unbinder clears them again in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        final com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder builder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity());
        builder.colorResId(R.color.event_divider);
        builder.visibilityProvider(new com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(final int adapterPosition,
                                 final RecyclerView parent) {
                // A divider is drawn only under an event row whose next row is also an event row,
                // or that has no next row (getItem gives null). For rows [header, event, event,
                // header, event], only the first and the last event get a divider.
                final AdapterItem item = adapter.getItem(adapterPosition);
                if (!(item instanceof EventIndexItem)) {
                    return true;
                }
                final AdapterItem nextItem = adapter.getItem(adapterPosition + 1);
                if (nextItem == null) {
                    return false;
                }
                return !(nextItem instanceof EventIndexItem);
            }
        });
        final com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration itemDecoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration(builder);

        recyclerView.addItemDecoration(itemDecoration);

        // The adapter is handed to the layout manager so it can find the header rows to pin;
        // elevateHeaders gives pinned headers a shadow.
        StickyLayoutManager sm = new StickyLayoutManager(getActivity(), adapter);
        sm.elevateHeaders(true);
        recyclerView.setLayoutManager(sm);

        recyclerView.setAdapter(adapter);

        // A pull reloads the same venueId; the spinner is stopped in the callbacks of loadEvents,
        // not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEvents(venueId);
            }
        });

        loadEvents(venueId);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, which is why the load callbacks and
        // updateEmptyState check for null views before touching them.
        unbinder.unbind();
    }

    public final void loadEvents(final Integer venueId) {
        // Six date-header and event placeholder pairs, twelve rows, show at once while the request
        // runs; every call, including a pull to refresh, resets the list to them.
        final ArrayList<AdapterItem> placeholders = new ArrayList<>();
        for (int i=0; i<6; i++) {
            placeholders.add(new DateHeaderPlaceholderItem());
            placeholders.add(new EventPlaceholderItem());
        }
        adapter.setItems(placeholders);

        discoApi.api.getEventsForVenue(venueId, null, null)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<DiscoListResponse<Event>>() {

                    @Override
                    public void onNext(final DiscoListResponse<Event> response) {
                        if (swipeRefreshLayout != null  && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A null response returns here with the placeholder rows still in the
                        // list.
                        if (response == null) {
                            Log.e("VenueEvents", "getEventsForVenue() tickets is null");
                            return;
                        }

                        // Emptiness is judged by the size of getData(); zero events hides the list
                        // and shows the caption even if the response carries announcements.
                        final boolean emptyState = response.getData().size() == 0;
                        updateEmptyState(emptyState);

                        // setItems replaces the placeholders with the announcement rows built by
                        // the repository, and the response is then handed to the adapter through
                        // updateFromResponse.
                        adapter.setItems(discoApi.announcementItems(response.getAnnouncements()));
                        adapter.updateFromResponse(response);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // On error, the spinner stops and the placeholder rows give way to the
                        // empty state.
                        if (swipeRefreshLayout != null  && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        adapter.setItems(new ArrayList<>());
                        updateEmptyState(true);
                        // handleError comes from the base class; its result only picks which
                        // message is logged.
                        if (handleError(e)) {
                            Log.e("VenueEvents", "handled getEventsForVenue", e);
                        } else {
                            Log.e("VenueEvents", "getEventsForVenue()", e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.d("VenueEvents", "getEventsForVenue()");
                    }
                });
    }

    public void updateEmptyState(boolean emptyState) {
        // Returns when the views are unbound, as recyclerView is null after onDestroyView.
        if (recyclerView == null) {
            return;
        }

        if (emptyState) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            // With a known venue the caption puts its name into a format string; otherwise a
            // generic caption is used.
            if (venue != null) {
                emptyText.setText(getResources().getString(
                        R.string.no_events_for_club_placeholder,
                        venue.getName()));
            } else {
                emptyText.setText(getResources().getString(R.string.no_events_for_club));
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }
}
