/*
 * Shows the events of an event list hosted by the event list screen. The adapter's ListWrapper
 * fetches further pages by URL. Each list published by the host triggers a filtered first page
 * that replaces the adapter's content and switches between the list and the empty label. Filters
 * come from the fragment arguments.
 */
package me.torsatia.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.adapter.EventsAdapter;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.EventList;
import me.torsatia.lib.api.Filters;
import me.torsatia.lib.api.ListWrapper;

/**
 * The events tab of the event list screen: the list's events, paged from its events URL, under
 * date headers.
 */
public class EventListEventsFragment extends EventListHost {

    public AppRepository repository;
    public Filters filters;
    public EventsAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyListLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = ((TorsatiaApplication) getActivity().getApplication()).getAppComponent().repositoryProvider.get();
        // Without arguments, filters stays null and is passed on as is.
        if (getArguments() != null) {
            filters = org.parceler.Parcels.unwrap(getArguments().getParcelable(Filters.class.getCanonicalName()));
        }
        // The wrapper loads later pages from the page URL it is given; tapping an event opens its
        // details.
        ListWrapper<Event> events = new ListWrapper<>((page) -> repository.api.getEventsPage(page, true));
        adapter = new EventsAdapter(events, (eventsAdapter, position) ->
                startActivity(EventDetailsActivity.createIntent(getActivity(), eventsAdapter.getEvent(position))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list_events, container, false);
        recyclerView = view.findViewById(R.id.events_fragment_list);
        emptyListLabel = view.findViewById(R.id.empty_list_caption);
        // The sticky layout manager reads its headers from the adapter, so it gets the same
        // adapter as the list.
        recyclerView.setLayoutManager(new StickyLayoutManager(getActivity(), adapter));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onEventListLoaded(EventList eventList) {
        // Runs for every list the host publishes, each time loading the first page of that list's
        // events with the saved filters.
        repository.api.getEventsPageFiltered(eventList.getEventsUrl(), filters, null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    adapter.updateFromResponse(response);
                    // Emptiness is judged on this page only: no events hides the list and shows
                    // the caption.
                    boolean empty = response.getData().isEmpty();
                    recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                    emptyListLabel.setVisibility(empty ? View.VISIBLE : View.GONE);
                }, this::handleError);
    }
}
