/*
 * Shows a list of events for the selected city and loads it again whenever that city changes, the
 * user pulls to refresh, or the date, featured or filters-screen choices change. Each load goes
 * through fetchEvents. It first fills the adapter with placeholder rows and cancels any earlier
 * request, then fills the list from the response, or clears it on error, and switches the
 * empty-state caption. The filters object read from the arguments is shared state: the chips, the
 * date picker and the filters screen all change it and then call refreshEvents and
 * updateFilterViews. View fields exist only between onCreateView and onDestroyView, so code that
 * can run outside that window checks them for null, and scrollOnLayout carries a scroll-to-top
 * request across a missing view.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.EventsFragment.AllFiltersListener;
import me.torsatia.android.ui.BaseFragment;
import me.torsatia.android.ui.DateFilterListener;
import me.torsatia.android.ui.EventsFragment.FeaturedFilterListener;
import me.torsatia.android.ui.TitledScreen;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.DateHeaderPlaceholderItem;
import me.torsatia.android.ui.adapter.items.EventIndexItem;
import me.torsatia.android.ui.adapter.items.EventPlaceholderItem;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.EventsAdapter;
import me.torsatia.android.ui.views.FilterView;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Filters;
import me.torsatia.lib.api.ListWrapper;

/**
 * Implements OnDateSetListener so the dialog built in showDatePicker reports the picked day back
 * to onDateSet.
 */
public class EventsFragment extends BaseFragment implements TitledScreen, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "EventsFragment";

    /**
     * Argument key for an optional URL; when it is set, loads use that URL instead of the city
     * endpoint.
     */
    private static final String EXTRA_DATA_URL = "extra_data_url";
    /**
     * The two request codes let onActivityResult tell a returning details screen from a returning
     * filters screen.
     */
    private static final int EVENT_DETAILS_CODE = 700;
    private static final int FILTERS_RESULT_CODE = 2020;

    @Inject
    public AppRepository dataManager;
    @Inject
    public Gson gson;
    @Inject
    public FirebaseAnalytics analytics;

    @BindView(R.id.events_fragment_list)
    public RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;
    @BindView(R.id.empty_list_caption)
    public TextView emptyListLabel;

    @BindView(R.id.featured_filter)
    public FilterView featuredFilter;
    @BindView(R.id.all_filters)
    public FilterView allFilters;
    @BindView(R.id.date_filter)
    public FilterView dateFilter;

    public Unbinder unbinder;

    @BindView(R.id.filter_bar)
    public FrameLayout filterBar;

    /**
     * Created once in onCreate and kept when the view is rebuilt, so it outlives the bound views
     * and can take results while no view exists.
     */
    public EventsAdapter adapter;

    /**
     * Null when the fragment was created without arguments; then the filter bar is hidden and
     * showDatePicker returns at once.
     */
    public Filters filters;
    public String dataUrl;

    /**
     * Set when a load or a city change arrives while there is no view; onCreateView reads it to
     * scroll the list to the top after its first layout.
     */
    public boolean scrollOnLayout = false;

    /**
     * Subscription to selected-city changes; it is replaced in observeSelectedCity and disposed in
     * onDestroy.
     */
    public Disposable disposable;

    /**
     * The current event request; fetchEvents disposes it before starting another, so an older
     * response cannot overwrite a newer one.
     */
    private Disposable fetchDisposable;

    /**
     * Builds a fresh loading list of seven rows, one date-header placeholder followed by six event
     * placeholders, shown while a request is in flight.
     */
    public final ArrayList<AdapterItem> createListItems() {
        ArrayList<AdapterItem> eventItems = new ArrayList<>();
        eventItems.add(new DateHeaderPlaceholderItem());
        for (int i = 0; i < 6; i++) {
            eventItems.add(new EventPlaceholderItem());
        }
        return eventItems;
    }

    @Override
    public PageTitle getPageTitle(Context context) {
        return PageTitle.none();
    }

    /**
     * Opens a date picker preset to the chosen start date, or to today when none is set.
     */
    public void showDatePicker() {
        if (filters == null) {
            return;
        }
        DatePickerDialog dialog;
        Date currentSelectedDate = filters.getStartDate();
        if (currentSelectedDate != null) {
            // Date.getYear counts years from 1900, so adding 1900 gives the calendar year the
            // dialog expects; getMonth is already zero-based like the dialog's month.
            dialog = new DatePickerDialog(getActivity(), this, currentSelectedDate.getYear() + 1900, currentSelectedDate.getMonth(), currentSelectedDate.getDate());
        } else {
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        }
        // Makes today the earliest day that can be picked, so past days are blocked; the minimum
        // sits one second before the current instant.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        // The neutral Clear button removes the date filter, redraws the chips and loads the list
        // again.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                filters.setStartDate(null);
                updateFilterViews();
                refreshEvents();
            }
        });
        dialog.setTitle("");

        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDate = today.get(Calendar.DAY_OF_MONTH);

        if (year == todayYear && monthOfYear == todayMonth && dayOfMonth == todayDate) {
            filters.setStartDate(null);
        } else {
            // Calendar.getInstance carries the current time of day, so the stored start date is
            // the picked day at that time, not at midnight.
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(year, monthOfYear, dayOfMonth);
            filters.setStartDate(selectedDate.getTime());
        }

        // recyclerView is null once the view is destroyed, hence the check.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }

        refreshEvents();
        updateFilterViews();
    }

    /**
     * With no selected city there is nothing to load, so only the pull-to-refresh spinner is
     * stopped; this method is also the swipe-refresh callback.
     */
    public final void refreshEvents() {
        City selectedCity = dataManager.discoData.selectedCity;
        if (selectedCity == null) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        fetchEvents(selectedCity);
    }

    /**
     * Redraws the filter bar from filters. The featured chip mirrors isFeatured, the date chip
     * shows the start date as a short month and day, and the all-filters chip shows a count of the
     * active extras.
     */
    public final void updateFilterViews() {
        dataManager.refreshTheme();
        // Returns early when the view is unbound or there are no filters, since the chips exist
        // only in a bound view that has filters.
        if (filterBar == null) {
            return;
        }
        filterBar.setBackgroundColor(getResources().getColor(R.color.torsatia_default_dark));
        if (filters == null) {
            return;
        }

        featuredFilter.setText(getString(R.string.featured_filter_title));
        if (filters.isFeatured()) {
            featuredFilter.setActive(true);
        } else {
            featuredFilter.setActive(false);
        }

        if (filters.getStartDate() != null) {
            String dateText = android.text.format.DateFormat.format("MMM d", filters.getStartDate()).toString();
            dateFilter.setText(dateText);
            dateFilter.setActive(true);
        } else {
            dateFilter.setText(getString(R.string.date));
            dateFilter.setActive(false);
        }

        allFilters.setText(getString(R.string.all_filters_title));
        boolean hasTags = !filters.getTagIds().isEmpty();
        // The all-filters chip is inactive only when guestlist, tickets, tables and tags are all
        // off.
        if (!filters.hasGuestlist() && !filters.hasTickets() && !filters.hasTables() && !hasTags) {
            allFilters.setActive(false);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Each flag counts once and each tag id counts once; for example, guestlist and
            // tickets with three tags give 5.
            int filtersCount = 0;
            if (filters.hasGuestlist()) {
                filtersCount++;
            }
            if (filters.hasTables()) {
                filtersCount++;
            }
            if (filters.hasTickets()) {
                filtersCount++;
            }
            if (!filters.getTagIds().isEmpty()) {
                filtersCount += filters.getTagIds().size();
            }

            // The count is appended first, then the title is inserted before it and the bullet
            // separator right after the title, giving title, separator, count.
            builder.append(String.valueOf(filtersCount));
            String filterTitle = getString(R.string.all_filters_title);
            builder.insert(0, filterTitle);
            builder.insert(filterTitle.length(), " \u2022 ");
            allFilters.setText(builder.toString());
            allFilters.setActive(true);
        }

    }

    public io.reactivex.Flowable<DiscoListResponse<Event>> loadEvents(City filterCity) {
        // Without a data URL the city endpoint is used; with one, that URL is loaded with the same
        // filters.
        if (TextUtils.isEmpty(dataUrl)) {
            return dataManager.api.getEventsForCity(filterCity, filters, true);
        }

        return dataManager.api.getEventsPageFiltered(dataUrl, filters, null, true);
    }

    // Subscribes to changes of the selected city
    public void observeSelectedCity() {
        // Disposing any earlier subscription keeps a single listener, so repeated calls do not
        // cause duplicate fetches for one city change.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Subscribed on the io scheduler and delivered on the main thread, since fetchEvents
        // changes the adapter.
        disposable = dataManager.observeSelectedCity()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<City>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(City city) {
                        // A city can arrive while the fragment has no view; the flag makes the
                        // next onCreateView scroll to the top. The events are fetched either way,
                        // since the adapter outlives the view.
                        if (getView() == null) {
                            scrollOnLayout = true;
                            fetchEvents(city);
                            return;
                        }

                        fetchEvents(city);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Error observing selected-city", e);
                    }
                });
    }

    /**
     * Switches between the list and a caption that names the selected city; does nothing when the
     * fragment is detached or the view is unbound.
     */
    public void showEmptyState(boolean show) {
        if (!isAdded()) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        if (show) {
            recyclerView.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);

            emptyListLabel.setText(getResources().getString(R.string.no_events_message, dataManager.discoData.selectedCity.getName()));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE);
        }
    }

    public final void fetchEvents(City selectedCity) {
        // Placeholders go in first, so the list shows a loading state until the response or the
        // error replaces them.
        adapter.setItems(createListItems());
        if (fetchDisposable != null) {
            fetchDisposable.dispose();
        }
        // Bound until the fragment's DESTROY event, so the request survives view destruction and
        // can refill the adapter for the next view.
        fetchDisposable = loadEvents(selectedCity)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(response -> {
                    dataManager.markEventsLoaded();
                    dataManager.onEventsUpdated();
                        return response;
                })
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<DiscoListResponse<Event>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(DiscoListResponse<Event> response) {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // scroll back to the top once the view is created again
                        if (getView() == null) {
                            scrollOnLayout = true;
                        }
                        // The repository converts the response's announcements into adapter items,
                        // and they are handed to the adapter along with the events.
                        adapter.setAnnouncements(dataManager.toAnnouncementItems(response.getAnnouncements()));
                        adapter.updateFromResponse(response);

                        // An empty data list shows the empty caption; any other result hides it
                        // again.
                        if (response.getData().size() == 0) {
                            showEmptyState(true);
                        } else {
                            showEmptyState(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner stops, the placeholders are cleared and the empty
                        // caption shows.
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        adapter.setItems(new ArrayList<>());
                        showEmptyState(true);

                        // When handleError reports the error as handled, logging is skipped;
                        // otherwise the error is logged with the city name.
                        if (handleError(e)) {
                            return;
                        }

                        Log.d(TAG, String.format("fetchEvents(%s)", selectedCity.getName()), e);
                    }

                });
    }

    /**
     * Started for a result so that onActivityResult can take back an updated copy of the event.
     */
    public void openEventDetails(Event event) {
        startActivityForResult(EventDetailsActivity.createIntent(getActivity(), event), EVENT_DETAILS_CODE);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dependencies are taken from the application's component here, before anything below uses
        // dataManager.
        AppComponent c = (AppComponent) ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();
        dataManager = c.repositoryProvider.get();
        gson = c.gsonProvider.get();
        analytics = c.analyticsProvider.get();

        // Without arguments, filters and dataUrl stay null, which hides the filter bar and makes
        // loads use the city endpoint.
        if (getArguments() != null) {
            filters = (Filters) org.parceler.Parcels.unwrap(getArguments().getParcelable(Filters.class.getCanonicalName()));
            dataUrl = getArguments().getString(EXTRA_DATA_URL);
        }

        // Page loader that fetches an events page by its number, without filters.
        ListWrapper<Event> events = new ListWrapper<>((page) -> dataManager.api.getEventsPage(page, true));

        // A tap on a row looks up its event through the adapter and opens the details screen.
        adapter = new EventsAdapter(
                events,
                (eventsAdapter, position) -> openEventDetails(eventsAdapter.getEvent(position)));

        adapter.setItems(createListItems());
        // Started here rather than in onCreateView, so city changes are followed while the view is
        // absent; onDestroy ends it.
        observeSelectedCity();

        // wantsOptionsMenu is an overridable hook; here it always returns true.
        setHasOptionsMenu(wantsOptionsMenu());

    }

    public boolean wantsOptionsMenu() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        unbinder = ButterKnife.bind(this, view);

        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder decorationBuilder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity());
        decorationBuilder.colorResId(R.color.event_divider);

        // A divider is drawn only between two consecutive event or placeholder rows; it is hidden
        // under any other row and under an event whose next row is something else. For example, an
        // event at 3 followed by a header at 4 hides the divider under 3, while two events in a
        // row keep it. A missing item leaves the divider visible.
        decorationBuilder.visibilityProvider(new com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                AdapterItem item = adapter.getItem(position);
                if (item == null) {
                    return false;
                } else if (item instanceof EventIndexItem || item instanceof EventPlaceholderItem) {
                    item = adapter.getItem(position + 1);
                    if (item == null) {
                        return false;
                    } else if (item instanceof EventIndexItem || item instanceof EventPlaceholderItem) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        });
        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration divider = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration(decorationBuilder);
        recyclerView.addItemDecoration(divider);

        // The sticky layout manager takes the adapter to find out which rows are headers, and
        // headers are drawn raised.
        StickyLayoutManager layoutManager = new StickyLayoutManager(getActivity(), adapter);
        layoutManager.elevateHeaders(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this::refreshEvents);

        // Without filters the filter bar is hidden and no chip listeners are set.
        if (filters == null) {
            filterBar.setVisibility(View.GONE);
        } else {
            dataManager.refreshTheme();
            filterBar.setBackgroundColor(getResources().getColor(R.color.torsatia_default_dark));
            allFilters.setListener(new AllFiltersListener(this));
            featuredFilter.setListener(new FeaturedFilterListener(this));
            dateFilter.setListener(new DateFilterListener(this));
        }

        // Takes the pending scroll request: the listener scrolls to the first row once the list
        // has laid out, then removes itself so it fires only once.
        if (scrollOnLayout) {
            scrollOnLayout = false;
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            recyclerView.scrollToPosition(0);
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
            );
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view, which is why other methods check recyclerView,
        // swipeRefreshLayout and filterBar for null.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the city subscription; the event request ends through its DESTROY binding.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onReselected() {

    }

    @Override
    public void setPageTitle(PageTitle title) {

    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The details screen may return an updated event, which the adapter puts in place of the
        // matching row.
        if (requestCode == EVENT_DETAILS_CODE) {
            if (data != null) {
                Event event = (Event) me.torsatia.android.util.BundleUtils.getParcelExtra(Event.class, data);
                if (event != null) {
                    adapter.updateEvent(event);
                }
            }
        } else if (requestCode == FILTERS_RESULT_CODE) {
            // Only a confirmed filters screen replaces filters with the returned object, then
            // scrolls to the top, reloads and redraws the chips; a cancel keeps the old filters.
            if (resultCode == Activity.RESULT_OK) {
                filters = (Filters) me.torsatia.android.util.BundleUtils.getParcelExtra(Filters.class, data);

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }

                refreshEvents();
                updateFilterViews();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onResume() {
        super.onResume();
        updateFilterViews();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_events, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        // Search opens the search screen and the calendar item opens the date picker; any other
        // item returns false.
        switch (menuItem.getItemId()) {
            case R.id.action_search:
                startActivity(SearchActivity.createIntent(getActivity()));
                return true;
            case R.id.calendar_item:
                showDatePicker();
                return true;
        }
        return false;
    }

    /**
     * The "all filters" chip opens the filters screen on the current filters; its result comes
     * back in onActivityResult.
     */
    public static class AllFiltersListener implements FilterView.FilterListener {
        /**
         * Reference to the owning fragment, held for as long as the chip keeps this listener.
         */
        public final EventsFragment fragment;

        public AllFiltersListener(EventsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onActiveChanged(boolean isActive) {
            // Ignores isActive and hands the current filters and data URL to the filters screen,
            // whose result comes back under FILTERS_RESULT_CODE.
            fragment.startActivityForResult(EventFiltersActivity.createIntent(fragment.getActivity(), fragment.filters, fragment.dataUrl), FILTERS_RESULT_CODE);
        }
    }

    /**
     * The featured chip flips the featured filter and loads the list again.
     */
    public static class FeaturedFilterListener implements FilterView.FilterListener {
        public final EventsFragment fragment;

        public FeaturedFilterListener(EventsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onActiveChanged(boolean isActive) {
            // Stores the opposite of the reported state, then redraws the chips before loading
            // again.
            fragment.filters.setFeatured(!isActive);
            fragment.updateFilterViews();
            fragment.refreshEvents();
        }
    }
}
