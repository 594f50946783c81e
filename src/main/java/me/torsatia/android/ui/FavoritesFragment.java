/*
 * Shows the signed-in user's favorite artists, venues and events as stacked sections on a
 * swipe-to-refresh screen, or a sign-in prompt when there is no user. onCreateView binds the views
 * and subscribes to user details, and each emission goes to updateLoginState. That method either
 * reveals the login container or calls loadFavorites. loadFavorites clears the container and adds
 * three sections, each fed by a Flowable that maps its API response to list items, stops the
 * refresh spinner, and removes its own section when the list is empty or the request fails. The
 * three hasNo flags are shared by those streams, and updateEmptyView shows the empty container
 * only while all three are true.
 */
package me.torsatia.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.sections.ListSection;
import me.torsatia.android.ui.sections.SectionItem;
import me.torsatia.android.ui.BaseFragment.PageTitle;
import me.torsatia.android.ui.adapter.items.ArtistItem;
import me.torsatia.android.ui.adapter.items.VenueItem;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.EventsAdapter;
import me.torsatia.lib.api.Artist;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.ListWrapper;
import me.torsatia.lib.api.UserDetails;
import me.torsatia.lib.api.Venue;

public class FavoritesFragment extends BaseFeedFragment {

    /**
     * Repository used two ways: its api field issues the three favorites requests, and
     * observeUserDetails drives the login state.
     */
    @Inject
    public AppRepository api;

    /**
     * Parent of the three section views; loadFavorites empties it first, so a refresh replaces the
     * sections instead of stacking new copies under the old ones.
     */
    @BindView(R.id.favorites_list) public LinearLayout favoritesContainer;
    @BindView(R.id.swipe_refresh_layout) public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Visible only when artists, venues and events have all reported an empty list; see
     * updateEmptyView.
     */
    @BindView(R.id.empty_container) public View emptyContainer;
    @BindView(R.id.frame_layout) public FrameLayout frameLayout;

    /**
     * Sign-in prompt, shown when the user details response is empty and hidden otherwise.
     */
    @BindView(R.id.login_container) public View loginContainer;
    @BindView(R.id.login_prompt_text) public TextView loginPromptText;
    @BindView(R.id.sign_in_button) public Button loginButton;

    @Inject public Gson gson;

    /**
     * Cancelled and set back to null in onDestroy if one is present.
     */
    public ProgressDialog progressDialog;
    /**
     * Replaced on every loadFavorites and stays null until the first load, which is why
     * onEventUpdated checks it.
     */
    public EventsAdapter adapter;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which the
     * bound view fields are null.
     */
    public Unbinder unbinder;

    /**
     * Written only by the section streams in loadFavorites. They start false, so the empty view
     * stays hidden until every list has reported empty. A failed request leaves its flag at the
     * previous value.
     */
    public boolean hasNoArtists = false;
    public boolean hasNoVenues = false;
    public boolean hasNoEvents = false;

    @Inject
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are filled from the application's component here, before onCreateView uses
        // api. The cast requires the application to be a TorsatiaApplication.
        AppComponent component = (AppComponent) ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();
        firebaseAnalytics = component.analyticsProvider.get();
        api = component.repositoryProvider.get();
        gson = component.gsonProvider.get();
        analytics = component.analyticsProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Binding must come before the listener and text setup below, because the view fields are
        // null until it returns.
        unbinder = ButterKnife.bind(this, view);

        // Pull-to-refresh rebuilds all three sections; the spinner is turned off by whichever
        // stream first emits or fails.
        swipeRefreshLayout.setOnRefreshListener(this::loadFavorites);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignIn();
            }
        });
        loginPromptText.setText(R.string.favorites_login_prompt);

        // Bound to the fragment's lifecycle. Each non-empty emission triggers a full reload
        // through updateLoginState. An error changes no views, so the login container keeps
        // whatever state it had.
        api.observeUserDetails().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<UserDetails>>() {
                    @Override
                    public void onNext(ApiResponse<UserDetails> response) {
                        onUserDetailsLoaded(FavoritesFragment.this, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public PageTitle getPageTitle(Context context) {
        return PageTitle.of(context.getString(R.string.nav_favorites));
    }

    @Override
    public void setPageTitle(PageTitle title) {

    }

    /**
     * Static entry point that only forwards the response to the instance's updateLoginState.
     */
    public static void onUserDetailsLoaded(FavoritesFragment self, ApiResponse<UserDetails> response) {
        self.updateLoginState(response);
    }

    /**
     * An empty response is treated as no signed-in user: the prompt shows and nothing is loaded.
     * Otherwise the prompt is hidden and all sections reload, once per emission.
     */
    public final void updateLoginState(ApiResponse<UserDetails> response) {
        if (response.isEmpty()) {
            loginContainer.setVisibility(View.VISIBLE);
        } else {
            loginContainer.setVisibility(View.GONE);
            loadFavorites();
        }
    }

    @Override
    public void onReselected() {

    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    /**
     * Updates that arrive before the first load are dropped, because no adapter exists yet.
     */
    @Override
    public void onEventUpdated(Event event) {
        if(adapter != null) {
            adapter.updateEvent(event);
        }
    }

    /**
     * Example: artists empty, venues empty, events with items gives false && … so GONE; only three
     * empty lists give VISIBLE.
     */
    public final void updateEmptyView() {
        emptyContainer.setVisibility(hasNoArtists && hasNoVenues && hasNoEvents ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    public final void loadFavorites() {
        favoritesContainer.removeAllViews();

        // Both consumers are shared by all three sources, so the first item or error from any
        // source stops the spinner.
        io.reactivex.functions.Consumer stopRefreshing = list -> swipeRefreshLayout.setRefreshing(false);
        io.reactivex.functions.Consumer<Throwable> stopRefreshingOnError = throwable -> swipeRefreshLayout.setRefreshing(false);

        // Favorite artists.
        ListSection artistsSection = createSection(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false), createSectionAdapter(getString(R.string.artists_section_title)), true);
        // Converts each Artist to an ArtistItem. The map sits before observeOn, so it runs off the
        // main thread, while the doOnNext/doOnError steps after observeOn touch views on the main
        // thread.
        io.reactivex.Flowable artistsSource = api.api.getMyFavoritedArtists()
                .compose(bindToLifecycle())
                .map(apiResponse -> {
                    ArrayList artistItems = new ArrayList<>();
                    for (Artist artist : apiResponse.getData()) {
                        artistItems.add(new ArtistItem(artist));
                    }

                    return artistItems;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(stopRefreshing)
                .doOnError(stopRefreshingOnError)
                .doOnNext((io.reactivex.functions.Consumer<ArrayList>) list -> {
                    // An empty list sets the flag and drops the section. A non-empty list clears
                    // the flag, so a later refresh that finds artists hides the empty view again.
                    if (list.isEmpty()) {
                        hasNoArtists = true;
                        // Hide this section if empty.
                        favoritesContainer.removeView(artistsSection.getSectionView());
                    } else {
                        hasNoArtists = false;
                    }
                    // Runs after every artists result, so the shared empty view reflects the
                    // latest state of all three flags.
                    updateEmptyView();
                })
                .doOnError((io.reactivex.functions.Consumer<Throwable>) throwable -> {
                    // Hide this section if there's an error loading.
                    favoritesContainer.removeView(artistsSection.getSectionView());
                });


        SectionItem artistsItem = new SectionItem();
        setUpSection(artistsItem, getString(R.string.artists_section_title), null, artistsSource, artistsSectionAction(), true);
        artistsSection.bind(artistsItem);
        // Added only after binding. An empty or failed result can then remove this exact view.
        favoritesContainer.addView(artistsSection.getSectionView());

        // Favorite venues.
        ListSection venuesSection = createSection(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false), createSectionAdapter(getString(R.string.venue_section_title)), true);
        // Same pipeline as the artists section, with each Venue converted to a VenueItem and the
        // hasNoVenues flag.
        io.reactivex.Flowable venuesSource = api.api.getMyFavoritedVenues()
                .compose(bindToLifecycle())
                .map(apiResponse -> {
                    ArrayList venueItems = new ArrayList<>();
                    for (Venue v : apiResponse.getData()) {
                        venueItems.add(new VenueItem(v));
                    }
                    return venueItems;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(stopRefreshing)
                .doOnError(stopRefreshingOnError)
                .doOnNext((io.reactivex.functions.Consumer<ArrayList>) list -> {
                    if (list.isEmpty()) {
                        // Hide this section if empty.
                        hasNoVenues = true;
                        favoritesContainer.removeView(venuesSection.getSectionView());
                    } else {
                        hasNoVenues = false;
                    }
                    updateEmptyView();
                })
                .doOnError((io.reactivex.functions.Consumer<Throwable>) throwable -> {
                    // Hide this section if there's an error loading.
                    favoritesContainer.removeView(venuesSection.getSectionView());
                });
        SectionItem venuesItem = new SectionItem();
        setUpSection(venuesItem, getString(R.string.venue_section_title), null, venuesSource, venuesSectionAction(), true);
        venuesSection.bind(venuesItem);
        favoritesContainer.addView(venuesSection.getSectionView());

        // Favorite events.
        final ListWrapper<Event> wrapper = new ListWrapper<>(page -> api.api.getEventsPage(page, true));
        adapter = new EventsAdapter(wrapper, (adapter, position) -> openEvent(adapter.getEvent(position)));
        ListSection eventsSection = createSection(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false), adapter, false);
        // Unlike the other two sections, this one emits items built from the whole wrapper rather
        // than a plain mapping of the response. The emptiness check below runs on that built list.
        io.reactivex.Flowable eventsSource = api.api.getMyFavoritedEvents()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(apiResponse -> {
                    // The wrapper must hold the response before items are built from all of its
                    // indexes; the list reads it, so it is set on the main thread. Further pages
                    // come from getEventsPage(page, true).
                    wrapper.setData(apiResponse);
                    return EventsAdapter.buildItemsFrom(wrapper, wrapper.getAllIndexes(), null);
                })
                .doOnNext(stopRefreshing)
                .doOnError(stopRefreshingOnError)
                .doOnNext((io.reactivex.functions.Consumer<ArrayList>) list -> {
                    // An empty list sets hasNoEvents and removes the vertical events section;
                    // items clear the flag.
                    if (list.isEmpty()) {
                        hasNoEvents = true;
                        // Hide this section if empty.
                        favoritesContainer.removeView(eventsSection.getSectionView());
                    } else {
                        hasNoEvents = false;
                    }
                    updateEmptyView();
                })
                .doOnError((io.reactivex.functions.Consumer<Throwable>) throwable -> {
                    // Hide this section if there's an error loading.
                    favoritesContainer.removeView(eventsSection.getSectionView());
                });
        SectionItem eventsItem = new SectionItem();
        // The final false matches the vertical, non-section adapter passed to createSection above,
        // whereas the artists and venues sections pass true.
        setUpSection(eventsItem, getString(R.string.events_section_title), null, eventsSource, eventsSectionAction(), false);
        eventsSection.bind(eventsItem);
        favoritesContainer.addView(eventsSection.getSectionView());
    }

}
