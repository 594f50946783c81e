/*
 * Builds the Discover tab as a vertical stack of horizontal sections. Selecting a city, pulling to
 * refresh or tapping retry calls loadDiscover, which fetches the city's section list; showSections
 * rebuilds the container and addSection fills each section from its own URL. loadedCityId records
 * which city is on screen, so repeated city emissions and tab refreshes reload only on a real
 * change. The adapters list keeps every section's adapter so event updates reach all of them.
 */
package me.torsatia.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.ui.adapter.DiscoverAdapter;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.ArtistItem;
import me.torsatia.android.ui.adapter.items.ArtistPlaceholderItem;
import me.torsatia.android.ui.adapter.items.EventItem;
import me.torsatia.android.ui.adapter.items.EventPlaceholderItem;
import me.torsatia.android.ui.adapter.items.VenueItem;
import me.torsatia.android.ui.adapter.items.VenuePlaceholderItem;
import me.torsatia.android.ui.sections.ListSection;
import me.torsatia.android.ui.sections.SectionItem;
import me.torsatia.android.ui.views.ViewAllHeaderView;
import me.torsatia.lib.api.Artist;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.DiscoverSection;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Venue;

/**
 * The DISCOVER tab: the selected city's discover sections, each a row of events, venues or
 * artists loaded from the section's data URL. It reloads when another city is selected.
 */
public class DiscoverFragment extends BaseFeedFragment implements TitledScreen {
    /** Placeholder tiles a section shows until its items arrive. */
    public static final int PLACEHOLDER_COUNT = 3;

    @BindView(R.id.discover_scrollview) public NestedScrollView discoverScrollview;
    @BindView(R.id.discover_list) public LinearLayout discoverContainer;
    @BindView(R.id.swipe_refresh_layout) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_container) public View emptyContainer;
    @BindView(R.id.empty_retry_container) public View emptyRetryContainer;

    /**
     * Taken from the app component in onCreate, before any view is made.
     */
    public AppRepository repository;
    public Unbinder unbinder;
    /**
     * One adapter per section currently added; cleared together with the section views.
     */
    public ArrayList<DiscoverAdapter> adapters = new ArrayList<>();
    /** The city whose sections are shown; null before the first load. */
    public Integer loadedCityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent component = ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();
        repository = component.repositoryProvider.get();
        firebaseAnalytics = component.analyticsProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Pull-to-refresh and the retry area both reload the current city, even when it is
        // unchanged.
        swipeRefreshLayout.setOnRefreshListener(this::loadDiscover);
        emptyRetryContainer.setOnClickListener(v -> loadDiscover());

        // The selected city comes first, then each new choice; another city reloads the sections.
        repository.observeSelectedCity()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(city -> {
                    // A null loadedCityId never equals a city id, so the first emission always
                    // loads; for example, with city 5 shown, choosing 7 reloads while choosing 5
                    // again does nothing.
                    if (!city.getId().equals(loadedCityId)) {
                        loadDiscover();
                    }
                }, error -> { });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cleared with the view so that a newly created view's first city emission loads its
        // sections again.
        loadedCityId = null;
    }

    /** Called when the tab is selected: loads again only if the city changed meanwhile. */
    @Override
    public void refresh() {
        City city = repository.discoData.selectedCity;
        // The container is null when no view is bound, as after unbind, so no load is attempted
        // then.
        if (discoverContainer != null && city != null && !city.getId().equals(loadedCityId)) {
            loadDiscover();
        }
    }

    @Override
    public void onReselected() {
        // Scrolls back to the top when the tab is selected again, if the view exists.
        if (discoverScrollview != null) {
            discoverScrollview.smoothScrollTo(0, 0);
        }
    }

    public void loadDiscover() {
        City city = repository.discoData.selectedCity;
        // With no city chosen there is nothing to load, so only the refresh spinner is stopped.
        if (city == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Recorded before the request, so a repeated emission of the same city doesn't start
        // another load while this one runs.
        loadedCityId = city.getId();
        swipeRefreshLayout.setRefreshing(true);
        emptyRetryContainer.setVisibility(View.GONE);
        repository.api.getDiscover(city.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(this::showSections, error -> {
                    swipeRefreshLayout.setRefreshing(false);
                    // Resetting the id lets the next emission or refresh retry; old sections are
                    // removed and the retry area replaces the empty state.
                    loadedCityId = null;
                    handleError(error);
                    discoverContainer.removeAllViews();
                    adapters.clear();
                    emptyContainer.setVisibility(View.GONE);
                    emptyRetryContainer.setVisibility(View.VISIBLE);
                });
    }

    public void showSections(ArrayList<DiscoverSection> sections) {
        swipeRefreshLayout.setRefreshing(false);
        // Removing old views and adapters first keeps a reload from stacking the sections twice.
        discoverContainer.removeAllViews();
        adapters.clear();
        for (DiscoverSection section : sections) {
            addSection(section);
        }
        // The empty state shows only when no section was added, which includes a list whose every
        // type is skipped by addSection.
        emptyContainer.setVisibility(discoverContainer.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds one section with placeholder tiles, then fills it from the section's data URL. A
     * section that loads empty or fails is removed. Types the app doesn't show are skipped.
     */
    @SuppressWarnings("unchecked")
    public void addSection(DiscoverSection section) {
        String title = section.getDisplayName();
        // A null view-all flag counts as false, so the header then gets no view-all action.
        boolean viewAll = Boolean.TRUE.equals(section.showViewAll());
        DiscoverAdapter adapter = (DiscoverAdapter) createSectionAdapter(title);
        ArrayList<AdapterItem> placeholders = new ArrayList<>();
        // A raw ArrayList lets every case map its page to its own item type under one variable.
        Flowable<ArrayList> source;
        ViewAllHeaderView.OnViewAllClickListener action;

        // Events and festivals share the event page call and event tiles; each case picks its
        // placeholder tiles, the page request for the section's data URL and, if enabled, its
        // view-all action.
        switch (section.getType()) {
            case EVENT:
            case FESTIVAL:
                for (int i = 0; i < PLACEHOLDER_COUNT; i++) placeholders.add(new EventPlaceholderItem());
                source = repository.api.getEventsPage(section.getDataUrl(), true).map(response -> {
                    ArrayList items = new ArrayList<>();
                    for (Event event : response.getData()) {
                        items.add(new EventItem(event));
                    }
                    return items;
                });
                action = viewAll ? eventsSectionAction(section) : null;
                break;
            case VENUE:
                for (int i = 0; i < PLACEHOLDER_COUNT; i++) placeholders.add(new VenuePlaceholderItem());
                source = repository.api.getVenuesPage(section.getDataUrl(), true).map(response -> {
                    ArrayList items = new ArrayList<>();
                    for (Venue venue : response.getData()) {
                        items.add(new VenueItem(venue));
                    }
                    return items;
                });
                action = viewAll ? venuesSectionAction(section) : null;
                break;
            case ARTIST:
                for (int i = 0; i < PLACEHOLDER_COUNT; i++) placeholders.add(new ArtistPlaceholderItem());
                source = repository.api.getArtistsPage(section.getDataUrl(), (String) null, true).map(response -> {
                    ArrayList items = new ArrayList<>();
                    for (Artist artist : response.getData()) {
                        items.add(new ArtistItem(artist));
                    }
                    return items;
                });
                action = viewAll ? artistsSectionAction() : null;
                break;
            default:
                // Any other type returns before the section view is created or added, so it leaves
                // nothing on screen.
                return;
        }

        ListSection listSection = createSection(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false), adapter, true);
        // When a loaded list is empty or the request fails, the section's view is taken out of the
        // container; the wrapped source is then handed to setUpSection with the section item.
        source = source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .doOnNext(list -> {
                    if (list.isEmpty()) {
                        discoverContainer.removeView(listSection.getSectionView());
                    }
                })
                .doOnError(error -> discoverContainer.removeView(listSection.getSectionView()));

        // Placeholders go in before binding so the row shows tiles while its page loads.
        adapter.setItems(placeholders);
        // Registering the adapter lets onEventUpdated reach this section's event tiles.
        adapters.add(adapter);
        SectionItem item = new SectionItem();
        setUpSection(item, title, null, source, action, true);
        listSection.bind(item);
        discoverContainer.addView(listSection.getSectionView());
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public void onEventUpdated(Event event) {
        // Each section's adapter is given the changed event, whatever its section type.
        for (DiscoverAdapter adapter : adapters) {
            adapter.updateEvent(event);
        }
    }
}
