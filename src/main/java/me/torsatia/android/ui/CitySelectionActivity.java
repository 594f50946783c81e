/*
 * Lets the user pick a city from a sectioned list and returns the choice to the caller as the
 * activity result. loadCities fetches grouped cities off the main thread, keeps them in
 * groupedCities and passes the nearby, popular and full lists to CityAdapter.setCities, which
 * turns them into header, triple, single and location rows. Typing in the search field filters the
 * full list through SearchUtils, with lastQuery used to drop stale results; an empty query
 * restores the grouped view. Tapping a city calls selectCity, which saves the city and finishes.
 * Tapping the location row requests location permission, and a grant reloads the list.
 */
package me.torsatia.android.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.ui.AppActivity;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.CityItem;
import me.torsatia.android.ui.adapter.items.CityTripleRow;
import me.torsatia.android.ui.adapter.items.HeaderRow;
import me.torsatia.android.ui.adapter.items.LocationRow;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.AbsAnnouncementsAdapter;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.android.util.SearchUtils;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.CityCountry;
import me.torsatia.lib.api.GroupedCities;

import org.parceler.Parcels;

public class CitySelectionActivity extends AppActivity {

    public CityAdapter cityAdapter;
    /**
     * Holds the last successful load result. filterCities reads it to restore or search the list,
     * and while it is null any non-empty query is ignored.
     */
    public GroupedCities groupedCities;

    @Inject public AppRepository cityRepository;
    @Inject public FirebaseAnalytics analytics;

    @BindView(R.id.main_layout) public CoordinatorLayout mainLayout;
    @BindView(R.id.progress_container) public View progressContainer;
    @BindView(R.id.the_toolbar) public Toolbar toolbar;
    @BindView(R.id.search_et) public EditText searchText;
    @BindView(R.id.cities_rv) public RecyclerView citiesRecycler;
    @BindView(R.id.cities_srl) public SwipeRefreshLayout citiesSwipeRefresh;

    /**
     * The query whose search is in flight or was last shown, or null when the search field is
     * empty. Results that arrive for any other query are discarded.
     */
    public String lastQuery;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Fetches the grouped cities and rebuilds the list; it runs on create, on pull-to-refresh,
     * from the retry button and after a location grant. The request runs on the io scheduler and
     * its results arrive on the main thread. bindToLifecycle ends the subscription with the
     * activity, so these callbacks don't touch the views of a destroyed screen.
     */
    public void loadCities() {
        progressContainer.setVisibility(View.VISIBLE);
        cityRepository.getGroupedCities()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new io.reactivex.subscribers.DisposableSubscriber<GroupedCities>() {

                            @Override
                            public void onError(Throwable e1) {
                                Log.d(CitySelectionActivity.class.getSimpleName(), "Error -> " + e1.getMessage());
                                progressContainer.setVisibility(View.GONE);
                                citiesSwipeRefresh.setRefreshing(false);
                                // An indefinite snackbar stays up until the user acts, because the
                                // screen has nothing to show without data. The next statement
                                // reaches into the snackbar's content layout to make the action
                                // text opaque white (0xffffffff in ARGB).
                                final Snackbar snackbar = Snackbar.make(mainLayout, R.string.could_not_connect, Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retrying starts a fresh load, which shows the progress
                                        // view again, and then dismisses this snackbar. If the
                                        // retry fails too, a new snackbar appears.
                                        loadCities();
                                        snackbar.dismiss();
                                    }
                                });
                                ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(0xffffffff);
                                snackbar.show();
                            }

                            @Override
                            public void onNext(GroupedCities groupedCities) {
                                progressContainer.setVisibility(View.GONE);
                                citiesSwipeRefresh.setRefreshing(false);
                                // Stored so that a later empty query can rebuild the grouped view
                                // without another request.
                                CitySelectionActivity.this.groupedCities = groupedCities;
                                // clear only swaps in an empty item list; setCities then adds the
                                // rows and calls notifyDataSetChanged.
                                cityAdapter.clear();
                                cityAdapter.setCities(groupedCities.getNearby(), groupedCities.getPopular(), groupedCities.getAll());
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    /**
     * Wires two search paths. Pressing Enter filters at once and hides the keyboard. Text edits
     * pass through a 50 ms debounce and are lowercased before filtering. Both paths end in
     * filterCities, whose lastQuery check skips a query equal to the one already applied.
     */
    public void setupSearch() {
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled and consumed, so one press filters
                // once. Other keys return false and reach the field as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    filterCities(searchText.getText().toString());
                    DiscoViewUtils.hideKeyboard(CitySelectionActivity.this);
                    return true;
                }
                return false;
            }
        });
        // Because of the debounce, a burst of keystrokes within 50 ms triggers a single filter
        // call with the final text.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchText)
                .debounce(50, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new io.reactivex.observers.DisposableObserver<CharSequence>() {

                            @Override
                            public void onError(Throwable e1) {
                                Log.d(CitySelectionActivity.class.getSimpleName(), e1.getMessage());
                            }

                            @Override
                            public void onNext(CharSequence charSequence) {
                                applyFilter(CitySelectionActivity.this, charSequence.toString().toLowerCase());
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    /**
     * A static wrapper that forwards to the activity's filterCities; the text-change subscriber
     * calls it.
     */
    public static void applyFilter(final CitySelectionActivity activity, final String query) {
        activity.filterCities(query);
    }

    /**
     * Applies a search query to the loaded cities. An empty query resets lastQuery and restores
     * the nearby, popular and country-grouped sections. A repeat of lastQuery, or any query before
     * the first load, does nothing. Any other query searches the full list on the io scheduler,
     * and the result replaces the list with the country-grouped matches only.
     */
    public final void filterCities(final String query) {
        if (TextUtils.isEmpty(query)) {
            lastQuery = null;
            cityAdapter.clear();
            if (groupedCities != null) {
                cityAdapter.setCities(groupedCities.getNearby(), groupedCities.getPopular(), groupedCities.getAll());
            }
            return;
        }
        // Example: the debounced change and a following Enter both pass "par", and the second call
        // stops here instead of searching again.
        if (query.equals(lastQuery)) return;
        if (groupedCities == null) return;
        // lastQuery is set before the search starts, so onNext can recognise and drop results from
        // an earlier, superseded query.
        lastQuery = query;
        SearchUtils.getItemsContaining(query, groupedCities.getAll(), City::getSearchTag)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new io.reactivex.subscribers.DisposableSubscriber<ArrayList<City>>() {
                            @Override
                            public void onNext(ArrayList<City> cities) {
                                // This result is stale: the user typed something else after this
                                // search began, so a newer search owns the list.
                                if (!query.equals(lastQuery)) return;
                                cityAdapter.clear();
                                // Empty nearby and popular lists keep setCities from adding those
                                // sections or the all-cities header. Without location permission,
                                // the nearby header and location row are still added.
                                cityAdapter.setCities(new ArrayList<>(), new ArrayList<>(), cities);
                                // Re-runs the filter with the field's current lowercased text. If
                                // that text equals lastQuery it returns at once; otherwise the
                                // newer query is searched, so the list catches up with text typed
                                // during the search.
                                if (!TextUtils.isEmpty(searchText.getText())) {
                                    filterCities(searchText.getText().toString().toLowerCase());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selection);
        AppComponent component = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        repository = component.repositoryProvider.get();
        cityRepository = component.repositoryProvider.get();
        analytics = component.analyticsProvider.get();
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.choose_city);
        }

        cityAdapter = new CityAdapter();

        citiesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        citiesRecycler.setAdapter(cityAdapter);
        citiesRecycler.setItemAnimator(null);
        // Any scroll state change, including the start of a drag, hides the keyboard so it does
        // not cover the list.
        citiesRecycler.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        DiscoViewUtils.hideKeyboard(CitySelectionActivity.this);
                    }
                }
        );
        citiesRecycler.requestFocus();

        // Pull-to-refresh reloads the list, and both load callbacks stop the refresh spinner.
        citiesSwipeRefresh.setOnRefreshListener(() -> loadCities());

        loadCities();
        setupSearch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadCities();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the launch intent; the caller gets the chosen city back through the activity result.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, CitySelectionActivity.class);
    }

    /**
     * Saves the choice and clears the repository's discoData.data. It then returns the city,
     * wrapped with Parceler under the City class's canonical name, with RESULT_OK before closing.
     */
    public void selectCity(City city) {
        cityRepository.saveCity(city);
        cityRepository.discoData.data = null;
        Intent data = new Intent();
        data.putExtra(City.class.getCanonicalName(), Parcels.wrap(city));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Builds and displays the row list from three city lists. Each item class maps to one layout
     * id, and that id serves as the view type, so getItemViewType, onCreateViewHolder and
     * onBindViewHolder must stay in step. Any other item is handed to the base announcements
     * adapter.
     */
    public class CityAdapter extends AbsAnnouncementsAdapter {

        public LayoutInflater inflater;

        @Override
        public LayoutInflater getInflater(Context context) {
            if (inflater != null) return inflater;
            inflater = LayoutInflater.from(context);
            return inflater;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == R.layout.row_city) {
                return new CityVH(getInflater(parent.getContext()).inflate(R.layout.row_city, parent, false));
            } else if (viewType == R.layout.row_city_triple) {
                return new CityTripleVH(getInflater(parent.getContext()).inflate(R.layout.row_city_triple, parent, false));
            } else if (viewType == R.layout.row_city_selector_location) {
                return new FindClosestCityVH(getInflater(parent.getContext()).inflate(R.layout.row_city_selector_location, parent, false));
            } else if (viewType == R.layout.row_city_selector_header) {
                return new HeaderVH(getInflater(parent.getContext()).inflate(R.layout.row_city_selector_header, parent, false));
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void clear() {
            items = new ArrayList<>();
        }

        /**
         * Builds the rows in order: the nearby section, the popular section, an all-cities header,
         * then one header per country followed by its cities. Exact counts get grid rows: 3 nearby
         * cities become one triple row, 6 popular cities become two triples (indexes 0–2 and 3–5),
         * and 3 popular cities become one triple. Any other count, such as 4, gives one single row
         * per city. The lists must be non-null, and each caller shown clears the adapter first.
         */
        public void setCities(List<City> nearby, List<City> popular, List<City> allCities) {
            ArrayList<AdapterItem> adapterCities = new ArrayList<>();
            boolean nearbyExist = false;
            // the result is not used; the location row depends on hasLocationPermission()
            ContextCompat.checkSelfPermission(CitySelectionActivity.this, ACCESS_FINE_LOCATION);
            if (!nearby.isEmpty()) {
                adapterCities.add(new HeaderRow(getString(R.string.nearby_cities)));
                if (nearby.size() == 3) {
                    adapterCities.add(new CityTripleRow(nearby));
                } else {
                    for (City city : nearby) {
                        adapterCities.add(new CityItem(city));
                    }
                }
                nearbyExist = true;
            } else if (!CitySelectionActivity.this.hasLocationPermission()) {
                adapterCities.add(new HeaderRow(getString(R.string.nearby_cities)));
                adapterCities.add(new LocationRow());
            }

            boolean popularExist = false;
            if (!popular.isEmpty()) {
                adapterCities.add(new HeaderRow(getString(R.string.popular_cities)));
                if (popular.size() == 6) {
                    adapterCities.add(new CityTripleRow(popular.subList(0, 3)));
                    adapterCities.add(new CityTripleRow(popular.subList(3, 6)));
                } else if (popular.size() == 3) {
                    adapterCities.add(new CityTripleRow(popular));
                } else {
                    for (City city : popular) {
                        adapterCities.add(new CityItem(city));
                    }
                }
                popularExist = true;
            }
            // The all-cities header is added only when a section sits above it; otherwise the
            // country groups start the list.
            if (popularExist || nearbyExist) {
                adapterCities.add(new HeaderRow(getString(R.string.all_cities)));
            }

            // Groups cities by country, keeping input order within each group. The grouping
            // depends on how CityCountry behaves as a map key.
            Map<CityCountry, ArrayList<City>> cityCityCountryArrayMap = new HashMap<>();
            for (City city : allCities) {
                if (cityCityCountryArrayMap.containsKey(city.getCountry())) {
                    cityCityCountryArrayMap.get(city.getCountry()).add(city);
                } else {
                    ArrayList<City> cities = new ArrayList<>();
                    cities.add(city);
                    cityCityCountryArrayMap.put(city.getCountry(), cities);
                }
            }

            // Read once per rebuild from the device's default locale, for example "US" for en-US.
            final String localeCountry = Locale.getDefault().getCountry();

            final ArrayList<CityCountry> cityCountries = new ArrayList<>(cityCityCountryArrayMap.keySet());
            // Countries sort by name with String.compareTo, which is case-sensitive. When the
            // device's locale country is US, the US group moves to the front. Example: for Canada,
            // Mexico and United States, a US locale gives United States, Canada, Mexico, and any
            // other locale gives the plain alphabetical order.
            Collections.sort(cityCountries, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    CityCountry cityCountry1 = (CityCountry) o1;
                    CityCountry cityCountry2 = (CityCountry) o2;
                    if ("US".equals(localeCountry)) {
                        if ("US".equals(cityCountry1.getCode())) return -1;
                        if ("US".equals(cityCountry2.getCode())) return 1;
                    }
                    return cityCountry1.getName().compareTo(cityCountry2.getName());
                }
            });

            for (CityCountry cityCountry : cityCountries) {
                adapterCities.add(new HeaderRow(cityCountry.getName()));
                for (City city : cityCityCountryArrayMap.get(cityCountry)) {
                    adapterCities.add(new CityItem(city));
                }
            }
            // addItems hands the built rows to the base adapter, and a single notifyDataSetChanged
            // redraws the whole list.
            addItems(adapterCities);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CityVH) {
                final CityVH cityVH = (CityVH) holder;
                final AdapterItem adapterItem = getItem(position);
                if (adapterItem instanceof CityItem) {
                    cityVH.bindCity(((CityItem) adapterItem).getCity());
                }
            } else if (holder instanceof CityTripleVH) {
                final CityTripleVH cityVH = (CityTripleVH) holder;
                final AdapterItem adapterItem = getItem(position);
                if (adapterItem instanceof CityTripleRow) {
                    CityTripleRow row = ((CityTripleRow)adapterItem);
                    // Each image is requested as a square a third of the screen width; for
                    // example, a 1080 px wide screen asks for 360 × 360.
                    int imageSize = ScreenUtils.getScreenWidth(cityVH.itemView.getContext()) / 3;
                    cityVH.cityName1.setText(row.getFirstCity().getName());
                    DiscoViewUtils.setImageFresco(cityVH.cityImage1, row.getFirstCity().getImageUrl(), imageSize, imageSize);
                    // Listeners are set on every bind because holders are recycled, so each must
                    // capture the current row rather than the one the holder was created for.
                    cityVH.cityTouchMask1.setOnClickListener(v -> {
                        cityVH.onFirstCityClick(row, v);
                    });
                    cityVH.cityName2.setText(row.getSecondCity().getName());
                    DiscoViewUtils.setImageFresco(cityVH.cityImage2, row.getSecondCity().getImageUrl(), imageSize, imageSize);
                    cityVH.cityTouchMask2.setOnClickListener(v -> {
                        cityVH.onSecondCityClick(row, v);
                    });
                    cityVH.cityName3.setText(row.getThirdCity().getName());
                    DiscoViewUtils.setImageFresco(cityVH.cityImage3, row.getThirdCity().getImageUrl(), imageSize, imageSize);
                    cityVH.cityTouchMask3.setOnClickListener(v -> {
                        cityVH.onThirdCityClick(row, v);
                    });
                }
            } else if (holder instanceof HeaderVH) {
                final HeaderVH headerVH = (HeaderVH) holder;
                final String itemText = ((HeaderRow)getItem(position)).getTitle();
                headerVH.headerText.setText(itemText);
            } else if (holder instanceof FindClosestCityVH) {
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            AdapterItem adapterItem = getItem(position);
            if (adapterItem instanceof CityItem) {
                return R.layout.row_city;
            } else if (adapterItem instanceof CityTripleRow) {
                return R.layout.row_city_triple;
            } else if (adapterItem instanceof HeaderRow) {
                return R.layout.row_city_selector_header;
            } else if (adapterItem instanceof LocationRow) {
                return R.layout.row_city_selector_location;
            }
            return R.layout.row_announcement;
        }

        /**
         * Holder for one city line. Butter Knife binds its label, its badge and a debounced
         * touch-mask click, and the constructor also makes a click on the whole row select the
         * city.
         */
        public final class CityVH extends RecyclerView.ViewHolder {

            @BindView(R.id.city_name_tv) public TextView cityNameText;
            @BindView(R.id.new_badge_tv) public TextView newBadge;

            public CityVH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(v -> {
                    itemClicked();
                });
            }

            @OnClick(R.id.touch_mask)
            public void itemClicked() {
                // NO_POSITION means the holder is no longer tied to an item, for example during
                // removal, so the click is ignored. The item at a valid position is a CityItem,
                // because only CityItems get this view type.
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                final City city = ((CityItem)getItem(position)).getCity();
                selectCity(city);
            }

            public void bindCity(City city) {
                // US cities show the name and state through the one_comma_two format; other cities
                // show the name only.
                if ("US".equals(city.getCountry().getCode())) {
                    cityNameText.setText(getString(R.string.one_comma_two, city.getName(), city.getState()));
                } else {
                    cityNameText.setText(city.getName());
                }
                // The typeface and badge are set on every bind, so a recycled holder never keeps a
                // previous city's look.
                cityNameText.setTypeface(null, Typeface.NORMAL);
                if (city.isNew()) {
                    newBadge.setVisibility(View.VISIBLE);
                } else {
                    newBadge.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Row that offers to find nearby cities. Tapping it asks for fine location with request
         * code 1, which onRequestPermissionsResult handles.
         */
        public final class FindClosestCityVH extends RecyclerView.ViewHolder {

            public FindClosestCityVH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(v -> {
                    ActivityCompat.requestPermissions(CitySelectionActivity.this, new String[] {ACCESS_FINE_LOCATION}, 1);
                });
            }

            /**
             * Makes the same request as the row click; FindClosestCityVH_ViewBinding targets this
             * method for touch-mask clicks.
             */
            public void itemClicked() {
                ActivityCompat.requestPermissions(CitySelectionActivity.this, new String[] {ACCESS_FINE_LOCATION}, 1);
            }

        }

        public final class HeaderVH extends RecyclerView.ViewHolder {

            @BindView(R.id.header_name_tv) public TextView headerText;

            public HeaderVH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

        /**
         * Three-city grid row. Each slot has an image, a name and a touch mask, whose listener is
         * set in onBindViewHolder.
         */
        public final class CityTripleVH extends RecyclerView.ViewHolder {

            @BindView(R.id.city_name_1) public TextView cityName1;
            @BindView(R.id.city_image_1) public SimpleDraweeView cityImage1;
            @BindView(R.id.city_1_touch_mask) public View cityTouchMask1;
            @BindView(R.id.city_name_2) public TextView cityName2;
            @BindView(R.id.city_image_2) public SimpleDraweeView cityImage2;
            @BindView(R.id.city_2_touch_mask) public View cityTouchMask2;
            @BindView(R.id.city_name_3) public TextView cityName3;
            @BindView(R.id.city_image_3) public SimpleDraweeView cityImage3;
            @BindView(R.id.city_3_touch_mask) public View cityTouchMask3;

            public CityTripleVH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Each handler selects the matching city of the row captured at bind time; the view
             * argument is not used.
             */
            public void onFirstCityClick(CityTripleRow row, View v) {
                selectCity(row.getFirstCity());
            }

            public void onSecondCityClick(CityTripleRow row, View v) {
                selectCity(row.getSecondCity());
            }

            public void onThirdCityClick(CityTripleRow row, View v) {
                selectCity(row.getThirdCity());
            }

        }

    }

}
