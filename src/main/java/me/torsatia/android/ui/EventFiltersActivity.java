/*
 * Filter screen for events, built on AbsFiltersActivity. setupFiltersContainer adds an
 * entry-filters view whose changes trigger loadResults. When an app config is present, it then
 * adds one tag selector for each enabled feature flag. fetchResults turns the current filters into
 * an event request, for either the city listing or a given page url, and tells the view model when
 * results arrive.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import me.torsatia.android.di.AppComponent;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.EntryFiltersView;
import me.torsatia.lib.api.AppConfig;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.DiscoApiClient;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Features;
import me.torsatia.lib.api.Filters;
import me.torsatia.lib.api.Tag;

import org.parceler.Parcels;

public class EventFiltersActivity extends AbsFiltersActivity<Event> {

    /**
     * The filters go in wrapped by Parceler under their class's canonical name. An empty or null
     * dataUrl later selects the city listing.
     */
    public static Intent createIntent(Context context, Filters filters, String dataUrl) {
        Intent intent = new Intent(context, EventFiltersActivity.class);
        intent.putExtra(Filters.class.getCanonicalName(), Parcels.wrap(filters));
        intent.putExtra("extra_data_url", dataUrl);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        repository = appComponent.repositoryProvider.get();
        // Both fields are filled from the repository provider before super.onCreate, so they are
        // set when the base class's onCreate runs.
        viewModel = appComponent.repositoryProvider.get();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupFiltersContainer(LinearLayout filtersList) {
        EntryFiltersView entryFiltersView = new EntryFiltersView(this);
        entryFiltersView.setFilters(filters);
        // The listener ignores the filters it is passed and simply calls loadResults.
        entryFiltersView.setListener(new EntryFiltersView.FiltersListener() {
            @Override
            public void onFiltersChanged(Filters filters) {
                loadResults();
            }
        });
        filtersList.addView(entryFiltersView);

        // Without a loaded app config, only the entry filters are shown. Each selector below lists
        // tags of one type and is added only when its feature flag is on, in this fixed order.
        AppConfig config = viewModel.discoData.appConfig;
        if (config != null) {
            ArrayList<Tag> tags = config.getTags();
            Features features = viewModel.discoData.appConfig.getFeatures();
            if (features.getEnableMusicTypeFiltering()) {
                filtersList.addView(createTagSelector(getString(R.string.music_type_title), filterTagsByType(tags, Tag.Type.MUSIC)));
            }
            if (features.getAppEnableEventTypeFiltering()) {
                filtersList.addView(createTagSelector(getString(R.string.event_type_title), filterTagsByType(tags, Tag.Type.EVENT_TYPE)));
            }
            if (features.getEnableVenueTypeFiltering()) {
                filtersList.addView(createTagSelector(getString(R.string.venue_type_title), filterTagsByType(tags, Tag.Type.VENUE_TYPE)));
            }
            if (features.getEnableVenueFeatureFiltering()) {
                filtersList.addView(createTagSelector(getString(R.string.venue_features_title), filterTagsByType(tags, Tag.Type.VENUE_FEATURES)));
            }
            if (features.getAppEnableVenuePriceFiltering()) {
                filtersList.addView(createTagSelector(getString(R.string.venue_price_level_title), filterTagsByType(tags, Tag.Type.PRICE_LEVEL)));
            }
        }
    }

    @Override
    public io.reactivex.Flowable<DiscoListResponse<Event>> fetchResults(Filters filters) {
        // With no selected city, an empty Flowable completes at once, with no request and no
        // loaded notices.
        City city = viewModel.discoData.selectedCity;
        if (city == null) return io.reactivex.Flowable.empty();
        io.reactivex.Flowable<DiscoListResponse<Event>> eventsObservable;
        // An empty or null dataUrl asks for the city's events; otherwise that url is fetched with
        // the filters merged in.
        if (TextUtils.isEmpty(dataUrl)) {
            eventsObservable = viewModel.api.getEventsForCity(city, filters, false);
        } else {
            eventsObservable = fetchEventsPage(dataUrl, filters);
        }
        // Each emitted response triggers the loaded and finished notices and then passes through
        // unchanged. An error skips the mapper, so neither notice is sent.
        return eventsObservable.map((eventsList) -> {
            viewModel.notifyResultsLoaded();
            viewModel.notifyLoadingFinished();
            return eventsList;
        });
    }

    public io.reactivex.Flowable<DiscoListResponse<Event>> fetchEventsPage(String url, Filters filters) {
        // The url's query parameters become a map, "expand" is removed, and filter values
        // overwrite keys of the same name. For example, url params {a=1, expand=x} with filters
        // {a=2, b=3} give {a=2, b=3}.
        Map<String, String> params = DiscoApiClient.getParamsAsMap(url);

        params.remove("expand");

        if (filters != null) {
            params.putAll(filters.getAsMap());
        }
        return viewModel.api.getEventsPage(url, params, false);
    }
}
