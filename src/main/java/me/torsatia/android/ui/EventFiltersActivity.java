package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import app.main.core.AppComponent;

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

import n.c.d_2;

/**
 * Event filter screen. Tag selectors are added only for the filter kinds the app config's features
 * enable.
 */
public class EventFiltersActivity extends AbsFiltersActivity<Event> {

    /**
     * dataUrl may be null or empty; then results come from the city's event list instead of a page
     * URL.
     */
    public static Intent createIntent(Context context, Filters filters, String dataUrl) {
        Intent intent = new Intent(context, EventFiltersActivity.class);
        intent.putExtra(Filters.class.getCanonicalName(), d_2.a(filters));
        intent.putExtra("extra_data_url", dataUrl);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The repository is set before super.onCreate so the base activity finds it in place.
        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        appRepository = appComponent.repositoryProvider.get();
        MediaSessionCompat.a(this, appComponent.repositoryProvider.get());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupFiltersContainer(LinearLayout filtersList) {
        EntryFiltersView entryFiltersView = new EntryFiltersView(this);
        entryFiltersView.setFilters(filters);
        entryFiltersView.setListener(new EntryFiltersView.FiltersListener() {
        });
        filtersList.addView(entryFiltersView);

        // With no app config loaded, only the entry filters are shown.
        AppConfig config = viewModel.session.appConfig;
        if (config != null) {
            ArrayList<Tag> tags = config.getTags();
            Features features = viewModel.session.appConfig.getFeatures();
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
    public h.c.d_2<DiscoListResponse<Event>> fetchResults(Filters filters) {
        City city = viewModel.session.city;
        // With no city selected, no API request is made.
        if (city == null) return h.c.d_2.h();
        h.c.d_2<DiscoListResponse<Event>> eventsObservable;
        if (TextUtils.isEmpty(dataUrl)) {
            eventsObservable = viewModel.apiClient.getEventsForCity(city, filters, false);
        } else {
            eventsObservable = fetchEventsPage(dataUrl, filters);
        }
        // The list passes through unchanged. This step only tells the view model that results are
        // loaded and loading finished.
        return eventsObservable.b((eventsList) -> {
            viewModel.notifyResultsLoaded();
            viewModel.notifyLoadingFinished();
            return eventsList;
        });
    }

    public h.c.d_2<DiscoListResponse<Event>> fetchEventsPage(String url, Filters filters) {
        // Parameters from the page URL are kept and "expand" is dropped. Filter values then
        // replace same-named keys: with url ...?k=a&expand=x and filter k=b, the request carries
        // k=b.
        Map<String, String> params = DiscoApiClient.getParamsAsMap(url);

        params.remove("expand");

        if (filters != null) {
            params.putAll(filters.getAsMap());
        }
        return viewModel.apiClient.getEventsPage(url, params, false);
    }
}
