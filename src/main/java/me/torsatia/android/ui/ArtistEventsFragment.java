/*
 * Loads one artist's events and shows them in a list. Each load first fills the adapter with
 * placeholder rows, then requests the artist's events off the main thread. On success it shows the
 * announcement rows followed by the events; on failure it clears the list and shows the caption.
 * Pull-to-refresh and every view creation start a new load. Tapping a row opens the event for a
 * result, and an event handed back replaces its row through the adapter. The view fields are
 * nulled when the view goes, so callbacks check them before use.
 */
package me.torsatia.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.adapter.EventsAdapter;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.DateHeaderPlaceholderItem;
import me.torsatia.android.ui.adapter.items.EventPlaceholderItem;
import me.torsatia.android.util.BundleUtils;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.ListWrapper;

/**
 * Lists one artist's events with pull-to-refresh. Placeholder rows show while loading, and a
 * caption replaces the list when there are no events.
 */
public class ArtistEventsFragment extends ArtistTabFragment {

    /**
     * Taken from the application's component in onCreate. It must be set before the first
     * loadEvents call from onCreateView, and the adapter's page loader reads its api.
     */
    public AppRepository repository;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView emptyText;

    public EventsAdapter adapter;
    public String artistId;
    /**
     * The event whose screen opened the artist, or -1. Tapping it goes back to that screen.
     */
    public int prevEventId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment is attached, since getActivity() is dereferenced directly.
        repository = ((TorsatiaApplication) getActivity().getApplication()).getAppComponent().repositoryProvider.get();

        // Without arguments, artistId stays null and prevEventId keeps -1.
        if (getArguments() != null) {
            artistId = getArguments().getString("arg_artist_id");
            prevEventId = getArguments().getInt("prev_event_id", -1);
        }

        // Further pages come from the absolute next-page URL of the first page.
        adapter = new EventsAdapter(
                new ListWrapper<>(page -> repository.api.getEventsPage(page, true)),
                (eventsAdapter, position) -> openEvent(eventsAdapter.getEvent(position)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist_events, container, false);
        recyclerView = rootView.findViewById(R.id.artist_events_recycler);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyText = rootView.findViewById(R.id.empty_list_caption);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // A refresh reruns loadEvents, which swaps the current rows back to placeholders until the
        // new response arrives.
        swipeRefreshLayout.setOnRefreshListener(this::loadEvents);
        // Runs on every view creation, so a view rebuilt from the back stack loads again.
        loadEvents();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that late callbacks do not touch a destroyed view; onNext, onError and
        // updateEmptyState check for null.
        recyclerView = null;
        swipeRefreshLayout = null;
        emptyText = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An event screen opened from this list hands back its updated event.
        if (requestCode == EventDetailsActivity.REQUEST_UPDATE_EVENT && data != null) {
            Event updatedEvent = (Event) BundleUtils.getParcelExtra(Event.class, data);
            if (updatedEvent != null) {
                // Only called when the extra parses to an event, so a result without one leaves
                // the rows as they are.
                adapter.updateEvent(updatedEvent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openEvent(Event event) {
        if (event == null) {
            return;
        }
        // A match means this artist was reached from that event's screen, so going back avoids
        // stacking a second copy of it.
        if (event.getId() == prevEventId) {
            // That event's screen is the one below this artist screen.
            getActivity().onBackPressed();
        } else {
            // Uses the same request code that onActivityResult checks, so any change made on the
            // details screen flows back into the list.
            startActivityForResult(EventDetailsActivity.createIntent(getActivity(), event),
                    EventDetailsActivity.REQUEST_UPDATE_EVENT);
        }
    }

    public final void loadEvents() {
        ArrayList<AdapterItem> placeholders = new ArrayList<>();
        // Six passes add a header and an event placeholder each, giving twelve rows.
        for (int i = 0; i < 6; i++) {
            placeholders.add(new DateHeaderPlaceholderItem());
            placeholders.add(new EventPlaceholderItem());
        }
        adapter.setItems(placeholders);

        // Results are delivered on the main thread because the callbacks touch views.
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        repository.api.getArtistEvents(artistId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<DiscoListResponse<Event>>() {
                    @Override
                    public void onNext(DiscoListResponse<Event> response) {
                        // The refresh spinner is stopped on both success and error.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // The empty state depends only on the event data, so announcements alone
                        // still leave the caption showing.
                        updateEmptyState(response.getData().isEmpty());
                        // setItems replaces the placeholder rows with the announcement rows before
                        // updateFromResponse takes in the response.
                        adapter.setItems(repository.announcementItems(response.getAnnouncements()));
                        adapter.updateFromResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Removes the placeholders, so a failed load leaves no grey rows behind
                        // the caption.
                        adapter.setItems(new ArrayList<>());
                        updateEmptyState(true);
                        // handleError is true when the host activity dealt with the error;
                        // otherwise it is only logged.
                        if (!handleError(e)) {
                            Log.e("ArtistEvents", "getArtistEvents()", e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Does nothing once the view is gone.
     */
    public void updateEmptyState(boolean emptyState) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setVisibility(emptyState ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(emptyState ? View.VISIBLE : View.GONE);
    }
}
