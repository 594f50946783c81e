/*
 * Runs the search screen. A 600 ms pause in typing, or pressing Enter, sends the term to
 * performSearch, which logs it, shows the progress bar and queries the API with the selected
 * city's id, passing the stream to a SearchSubscriber. The nested adapter turns a SearchResponse
 * into titled sections with one row per city, event list, venue, artist or event, and a tap on a
 * row opens its detail screen. A tapped city is saved in the repository instead and returned to
 * the host activity as an Intent extra. The host must implement FragmentResultListener and
 * SearchListener, and is told when the screen starts and stops.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.BaseFragment;
import me.torsatia.android.ui.FragmentResultListener;
import me.torsatia.android.ui.SearchListener;
import me.torsatia.android.ui.SearchSubscriber;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.ArtistItem;
import me.torsatia.android.ui.adapter.items.CityItem;
import me.torsatia.android.ui.adapter.items.EventItem;
import me.torsatia.android.ui.adapter.items.EventListItem;
import me.torsatia.android.ui.adapter.items.HeaderRow;
import me.torsatia.android.ui.adapter.items.VenueItem;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.AbsAnnouncementsAdapter;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.Artist;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.DiscoApiClient;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.EventList;
import me.torsatia.lib.api.SearchResponse;
import me.torsatia.lib.api.Venue;

public class SearchFragment extends BaseFragment {

    @Inject public AppRepository session;
    @Inject public Gson gson;
    @Inject public FirebaseAnalytics analytics;

    /**
     * These views exist only after onCreateView binds them; setEmptyState checks mRecyclerView for
     * null before it touches them.
     */
    @BindView(R.id.search_results_rv) public RecyclerView mRecyclerView;
    @BindView(R.id.empty_list_caption) public TextView mEmptyListLabel;
    @BindView(R.id.search_et) public EditText searchText;
    @BindView(R.id.progress) public ProgressBar progress;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;
    public SearchResultsAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach. onStart and onStop call it without a null check, so
     * they rely on attach having run first.
     */
    public SearchListener searchListener;
    public FragmentResultListener resultListener;

    /**
     * The last term sent to the API. performSearch compares against it to skip repeats, and it
     * stays null until the first non-empty term.
     */
    public String searchTerm;

    /**
     * Closing goes through the activity's back handling, so it leaves the screen the same way the
     * back key does.
     */
    @OnClick(R.id.close_button)
    public void closeClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each cast fails at once with a message naming the activity, so a host that lacks either
        // interface crashes at attach time rather than on first use.
        try {
            resultListener = (FragmentResultListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(String.format(Locale.US,
                    "%s must implement FragmentResultListener",
                    activity.toString()));
        }

        try {
            this.searchListener = (SearchListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(String.format(Locale.US,
                    "%s must implement %s.Listener",
                    activity.toString(),
                    SearchFragment.class.getSimpleName()));
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        // These provider calls overwrite the injected fields. This requires the activity's
        // application to be a TorsatiaApplication.
        super.onCreate(saved);
        // Dependencies are taken straight from the component's providers
        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();
        session = appComponent.repositoryProvider.get();
        gson = appComponent.gsonProvider.get();
        analytics = appComponent.analyticsProvider.get();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View layout = inflater.inflate(R.layout.fragment_search, container, false);
        // The views must be bound before the adapter and listeners below use mRecyclerView and
        // searchText.
        unbinder = ButterKnife.bind(this, layout);

        adapter = new SearchResultsAdapter();

        // Tells the RecyclerView that adapter changes do not change its own size, so it skips
        // measuring itself again on item updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        // Any change of scroll state, including the start of a drag, hides the keyboard.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                DiscoViewUtils.hideKeyboard(getActivity());
            }
        });

        // On key-down, Enter runs the search at once, hides the keyboard and returns true to
        // consume the event. Enter key-up and all other keys return false and pass through.
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            performSearch(searchText.getText().toString());
                            DiscoViewUtils.hideKeyboard(getActivity());
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Each text change restarts a 600 ms timer, and only the text present once typing pauses
        // that long reaches performSearch. For example, typing "jaz" and then "z" within 600 ms
        // gives one search for "jazz". The initial empty text is also emitted, and performSearch
        // skips it while no term has been searched yet.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchText)
            .debounce(600L, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.observers.DisposableObserver<CharSequence>() {
                @Override public void onComplete() {}
                // An error ends this stream silently. Enter-key searches keep working because they
                // do not go through it.
                @Override public void onError(Throwable e) {}
                @Override public void onNext(CharSequence charSequence) {
                    performSearch(charSequence.toString());
                }
            });

        return layout;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            DiscoViewUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        searchListener = null;
    }

    /**
     * Every resume focuses the field and asks for the soft keyboard. With SHOW_IMPLICIT the system
     * may decline the request, since it was not made explicitly by the user.
     */
    @Override public void onResume() {
        super.onResume();
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The host sees search as active from onStart to onStop, so it sees false whenever the
     * fragment is stopped.
     */
    @Override public void onStart() {
        super.onStart();
        searchListener.setSearchActive(true);
    }

    @Override public void onStop() {
        super.onStop();
        searchListener.setSearchActive(false);
    }

    @Override
    public BaseFragment.PageTitle getPageTitle(Context context) {
        return BaseFragment.PageTitle.of(context.getString(R.string.search_title));
    }

    /**
     * Runs only for a changed term. The outer test skips empty text until some term has been
     * searched, and the inner test skips a repeat of the last term. Example: with searchTerm null,
     * "" is skipped and "rock" runs; a later "rock" is skipped, and clearing the box to "" then
     * searches for the empty string, because searchTerm is no longer null.
     */
    private void performSearch(String searchTerm) {
        if (this.searchTerm != null || !TextUtils.isEmpty(searchTerm)) {
            if (!searchTerm.equals(this.searchTerm)) {
                Bundle bundle = new Bundle();
                bundle.putString("search_term", searchTerm);
                // The event is logged before the request is made, so it is counted even if the
                // request fails.
                analytics.logEvent("search", bundle);
                this.searchTerm = searchTerm;
                // The list and the empty label are both hidden while loading; setEmptyState is the
                // method here that shows one of them again.
                mEmptyListLabel.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);

                progress.setVisibility(View.VISIBLE);
                DiscoApiClient apiClient = session.api;
                // With no selected city, null is passed as the city id.
                City currentCity = session.discoData.selectedCity;
                apiClient.search(searchTerm, currentCity != null ? currentCity.getId() : null)
                    .compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SearchSubscriber(SearchFragment.this));
            }
        }
    }

    /**
     * Does nothing when the fragment is not added or its views are unbound, so a result that
     * arrives after leaving the screen is dropped. true shows the no-results message in place of
     * the list, and false shows the list and hides the label. The progress bar is not changed
     * here.
     */
    public void setEmptyState(boolean isEmpty) {
        if (isAdded() && mRecyclerView != null) {
            if (isEmpty) {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyListLabel.setVisibility(View.VISIBLE);
                mEmptyListLabel.setText(getResources().getString(R.string.no_results_message));
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyListLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rows are AdapterItems held by AbsAnnouncementsAdapter. This subclass adds headers, cities,
     * event lists, venues, artists and events, and leaves every other item to the parent's
     * announcement handling.
     */
    public class SearchResultsAdapter extends AbsAnnouncementsAdapter {

        /**
         * The view types are the layout ids themselves, so onCreateViewHolder can inflate the type
         * it is given directly.
         */
        private static final int TYPE_SEARCH_RESULT = R.layout.row_search_result;
        private static final int TYPE_ANNOUNCEMENT = R.layout.row_announcement;
        private static final int TYPE_ARTIST = R.layout.row_search_result_artist;
        private static final int TYPE_HEADER = R.layout.widget_search_header;
        private static final int TYPE_CITY = R.layout.row_city;

        /**
         * Flattens the response into sections in a fixed order: cities, event lists, venues,
         * artists, events. A section appears only if its list is non-empty, and it starts with a
         * HeaderRow. Example: 2 cities, 1 venue and nothing else give five rows: header, city,
         * city, header, venue. The rows go to the parent's addItems, and then every row is
         * rebound.
         */
        public void setResults(SearchResponse results) {
            ArrayList<AdapterItem> newItems = new ArrayList<>();

            if (!results.getCities().isEmpty()){
                newItems.add(new HeaderRow(getString(R.string.city_section_title)));
                for (City city : results.getCities()){
                    newItems.add(new CityItem(city));
                }
            }

            if (!results.getEventLists().isEmpty()){
                newItems.add(new HeaderRow(getString(R.string.event_lists_section_title)));
                for (EventList eventList : results.getEventLists()){
                    newItems.add(new EventListItem(eventList));
                }
            }

            if (!results.getVenues().isEmpty()){
                newItems.add(new HeaderRow(getString(R.string.venue_section_title)));
                for (Venue venue : results.getVenues()){
                    newItems.add(new VenueItem(venue));
                }
            }

            if (!results.getArtists().isEmpty()){
                newItems.add(new HeaderRow(getString(R.string.artists_section_title)));
                for (Artist artist : results.getArtists()){
                    newItems.add(new ArtistItem(artist));
                }
            }

            if (!results.getEvents().isEmpty()){
                newItems.add(new HeaderRow(getString(R.string.events_section_title)));
                for (Event event : results.getEvents()){
                    newItems.add(new EventItem(event));
                }
            }

            addItems(newItems);
            notifyDataSetChanged();
        }

        /**
         * Each known type inflates its own layout into the matching holder. The only other type
         * getItemViewType returns is TYPE_ANNOUNCEMENT, which the parent builds.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_SEARCH_RESULT) {
                View v = getInflater(parent.getContext()).inflate(TYPE_SEARCH_RESULT, parent, false);
                return new SearchResultViewHolder(v);
            } else if (viewType == TYPE_ARTIST) {
                View v = getInflater(parent.getContext()).inflate(TYPE_ARTIST, parent, false);
                return new ArtistViewHolder(v);
            } else if (viewType == TYPE_HEADER) {
                View v = getInflater(parent.getContext()).inflate(TYPE_HEADER, parent, false);
                return new SectionHeaderViewHolder(v);
            } else if (viewType == TYPE_CITY) {
                View v = getInflater(parent.getContext()).inflate(TYPE_CITY, parent, false);
                return new CityVH(v);
            } else {
                return super.onCreateViewHolder(parent, viewType);
            }
        }

        /**
         * Dispatches on the holder's class, then checks the item's class again before casting; a
         * row whose item does not match keeps its old content.
         */
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof SectionHeaderViewHolder) {
                SectionHeaderViewHolder viewHolder = (SectionHeaderViewHolder) holder;
                AdapterItem item = getItem(position);
                if (item instanceof HeaderRow) {
                    String headerText = ((HeaderRow) item).getTitle();
                    viewHolder.headerText.setText(headerText);
                }

            } else if (holder instanceof SearchResultViewHolder) {
                SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                AdapterItem item = getItem(position);

                if (item instanceof EventItem) {
                    Event event = ((EventItem) item).getEvent();
                    // Event rows show the headline, "venue, city" and the formatted date.
                    viewHolder.bind(event.getHeadline(),
                        buildVenueLabel(event).toString(),
                        formatDate(event).toString(),
                        event.getEventImageUrl());
                } else if (item instanceof VenueItem) {
                    Venue venue = ((VenueItem) item).getVenue();
                    // The second subtitle is the price level string, replaced by the status label
                    // when the status value is CLOSED_TEMP or CLOSED_PERM.
                    String subtitle = venue.getPriceLevelStr();
                    if (venue.getStatus() != null && ("CLOSED_TEMP".equals(venue.getStatus().getValue()) ||
                            "CLOSED_PERM".equals(venue.getStatus().getValue()))) {
                        subtitle = venue.getStatus().getLabel();
                    }
                    viewHolder.bind(venue.getName(), venue.getCity().getName(), subtitle, venue.getLogoUrl());
                } else if (item instanceof EventListItem) {
                    EventList eventList = ((EventListItem) item).getEventList();
                    viewHolder.bind(eventList.getName(), eventList.getCity().getName(), eventList.getDescription(), eventList.getImageUrl());
                }

            } else if (holder instanceof ArtistViewHolder) {
                ArtistViewHolder viewHolder = (ArtistViewHolder) holder;
                AdapterItem item = getItem(position);

                if (item instanceof ArtistItem) {
                    Artist artist = ((ArtistItem) item).getArtist();

                    viewHolder.artistName.setText(artist.getName());

                    // The image is requested as a square one eighth of the screen width, so a 1080
                    // px wide screen gives 135 x 135.
                    int dimen = ScreenUtils.getScreenWidth(getContext()) / 8;

                    DiscoViewUtils.setImageFresco(viewHolder.artistImage,
                            artist.getImageUrl(),
                            dimen,
                            dimen);

                }
            } else if (holder instanceof CityVH) {
                CityVH holder2 = (CityVH) holder;
                AdapterItem item = getItem(position);

                if (item instanceof CityItem){
                    City city = ((CityItem) item).getCity();
                    holder2.bind(city);
                }
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        /**
         * Created from the first context passed in, then reused for every later call whatever
         * context those calls pass.
         */
        public LayoutInflater inflater3;
        @Override
        public LayoutInflater getInflater(Context context) {
            if (inflater3 == null) {
                inflater3 = LayoutInflater.from(context);
            }
            return inflater3;
        }

        /**
         * Events, venues and event lists share one layout, and any item not recognized here is
         * treated as an announcement.
         */
        @Override public int getItemViewType(int i) {
            AdapterItem item = getItem(i);
            if (item instanceof EventItem || item instanceof VenueItem || item instanceof EventListItem) {
                return TYPE_SEARCH_RESULT;
            } else if (item instanceof HeaderRow) {
                return TYPE_HEADER;
            } else if (item instanceof ArtistItem){
                return TYPE_ARTIST;
            } else if (item instanceof CityItem){
                return TYPE_CITY;
            } else {
                return TYPE_ANNOUNCEMENT;
            }
        }

        public class ArtistViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.artist_name) public TextView artistName;
            @BindView(R.id.artist_image) public SimpleDraweeView artistImage;


            public ArtistViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The position is read at tap time, since the holder is reused for different rows.
                // NO_POSITION means the row has been removed or the data has just changed, so the
                // tap is ignored.
                itemView.setOnClickListener(view -> {

                    DiscoViewUtils.hideKeyboard(getActivity());
                    int itemPosition = getAdapterPosition();
                    if (itemPosition == RecyclerView.NO_POSITION) return;
                    AdapterItem item = adapter.getItem(itemPosition);
                    if (item instanceof ArtistItem) {
                        analytics.logEvent("search_artist_clicked", null);
                        Artist artist = ((ArtistItem) item).getArtist();
                        startActivity(ArtistDetailsActivity.newIntent(getActivity(), artist));
                    }
                });
            }
        }

        public class SearchResultViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.image_iv) public SimpleDraweeView thumbnailImage;
            @BindView(R.id.title_tv) public TextView titleText;
            @BindView(R.id.subtitle_one_tv) public TextView subtTitleText;
            @BindView(R.id.subtitle_two_tv) public TextView subtTitleText2;

            public SearchResultViewHolder(View layout) {
                super(layout);
                ButterKnife.bind(this, layout);
            }

            /**
             * A new click listener is set on every bind. It picks the screen from the item type
             * found at tap time, not from the values passed here.
             */
            public void bind(String title, String subtitle1, String subtitle2, String imageUrl) {

                titleText.setText(title);
                subtTitleText.setText(subtitle1);
                subtTitleText2.setText(subtitle2);

                int dimen = ScreenUtils.getScreenWidth(getContext()) / 8;
                DiscoViewUtils.setImageFresco(thumbnailImage, imageUrl, dimen, dimen);

                itemView.setOnClickListener(v -> {
                    DiscoViewUtils.hideKeyboard(getActivity());
                    int itemPosition = getAdapterPosition();
                    if (itemPosition == RecyclerView.NO_POSITION) return;
                    AdapterItem item = adapter.getItem(itemPosition);
                    if (item instanceof VenueItem) {
                        analytics.logEvent("search_venue_clicked", null);
                        Venue venue = ((VenueItem) item).getVenue();
                        startActivity(VenueDetailsActivity.createIntent(getActivity(), venue));
                        // Venue details open with a fade-in, and this screen gets no exit
                        // animation.
                        getActivity().overridePendingTransition(android.R.anim.fade_in, 0);
                    } else if (item instanceof EventItem) {
                        analytics.logEvent("search_event_clicked", null);
                        Event event = ((EventItem) item).getEvent();
                        startActivity(EventDetailsActivity.createIntent(getActivity(), event));
                    } else if (item instanceof EventListItem) {
                        analytics.logEvent("search_event_list_clicked", null);
                        EventList eventList = ((EventListItem) item).getEventList();
                        startActivity(EventListActivity.createIntentFromList(getActivity(), eventList));
                    }
                });

            }
        }



        public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.header_tv) public TextView headerText;

            public SectionHeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public final class CityVH extends RecyclerView.ViewHolder {
            @BindView(R.id.new_badge_tv) public TextView newBadge;
            @BindView(R.id.city_name_tv) public TextView cityNameText;

            public CityVH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Taps anywhere on the row and taps on the touch mask both end in itemClicked.
                itemView.setOnClickListener(v -> itemClicked());
            }

            /**
             * Logs the tap, then casts the current row's item to CityItem without a type check;
             * getItemViewType sends only CityItem rows to this holder.
             */
            @OnClick(R.id.touch_mask)
            public void itemClicked() {
                analytics.logEvent("search_city_clicked", null);
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                City city = ((CityItem) getItem(position)).getCity();
                selectCity(city);
            }

            /**
             * US cities are shown as name and state through the one_comma_two string, and other
             * countries show the name alone. The typeface is forced back to normal style on each
             * bind.
             */
            public void bind(City city) {
                String cityName;
                if ("US".equals(city.getCountry().getCode())) {
                    cityName = getString(R.string.one_comma_two, city.getName(), city.getState());
                } else {
                    cityName = city.getName();
                }

                cityNameText.setText(cityName);
                cityNameText.setTypeface(null, Typeface.NORMAL);

            }
        }
    }

    /**
     * Builds "venue name, city name" for an event row's first subtitle.
     */
    private StringBuilder buildVenueLabel(Event event) {
        return new StringBuilder(event.getVenue().getName()).append(", ").append(event.getVenue().getCity().getName());
    }

    /**
     * The pattern gives the full weekday name, the stand-alone full month name and the day of
     * month without padding, in the device locale. No year is shown.
     */
    public final StringBuilder formatDate(Event event) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, LLLL d", Locale.getDefault());
        String date = sdf.format(event.getDate());
        return new StringBuilder(date);
    }

    /**
     * Saves the city, clears any pending city and hands the host an Intent. Its extra, keyed by
     * City's canonical class name, holds the city wrapped as a Parcelable by Parceler, so the
     * receiver must use that key and Parcels.unwrap to read it.
     */
    public void selectCity(City city) {
        session.saveCity(city);
        session.discoData.pendingCity = null;
        Intent result = new Intent();
        result.putExtra(City.class.getCanonicalName(), org.parceler.Parcels.wrap(city));
        resultListener.onResult(result);
    }
}
