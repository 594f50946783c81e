/*
 * Supplies the venue-specific parts of a filter screen: which selectors to show and how to fetch
 * venues for the chosen filters. The shared services are set in onCreate before the base class
 * starts, the selectors are built from the app config's tags according to feature flags, and
 * results come either from the city venue list or from a preset data URL merged with the filters.
 * With no selected city, nothing is fetched.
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
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.DiscoApiClient;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.Features;
import me.torsatia.lib.api.Filters;
import me.torsatia.lib.api.Tag;
import me.torsatia.lib.api.Venue;

import org.parceler.Parcels;

public class VenueFiltersActivity extends AbsFiltersActivity<Venue> {

    public static Intent createIntent(final Context context, final Filters filters,
                                      final String dataUrl) {
        final Intent intent = new Intent(context, VenueFiltersActivity.class);
        // Filters go in wrapped by Parceler under the class's canonical name, and the URL under
        // extra_data_url; a null URL is allowed, and fetchResults then uses the city-based query.
        intent.putExtra(Filters.class.getCanonicalName(), Parcels.wrap(filters));
        intent.putExtra("extra_data_url", dataUrl);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final AppComponent appComponent =
                (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();

        // Both fields come from the same repository provider and are set before super.onCreate, so
        // they are in place for everything the base onCreate runs.
        repository = appComponent.repositoryProvider.get();
        viewModel = appComponent.repositoryProvider.get();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupFiltersContainer(final LinearLayout filtersContainer) {
        // Without an app config no selectors are added. Otherwise each selector depends on its own
        // feature flag, and the order of the addView calls is the order on screen: type, features,
        // price level, neighborhood.
        if (viewModel.discoData.appConfig != null) {
            final ArrayList<Tag> tags = viewModel.discoData.appConfig.getTags();
            final Features features = viewModel.discoData.appConfig.getFeatures();
            if (features.getEnableVenuesVenueTypeFilteringIn()) {
                filtersContainer.addView(
                        createTagSelector(
                                getString(R.string.venue_type_title),
                                filterTagsByType(
                                        tags,
                                        me.torsatia.lib.api.Tag.Type.VENUE_TYPE
                                )
                        ));
            }

            if (features.getEnableVenuesVenueFeatureFiltering()) {
                filtersContainer.addView(
                        createTagSelector(
                                getString(R.string.venue_features_title),
                                filterTagsByType(
                                        tags,
                                        me.torsatia.lib.api.Tag.Type.VENUE_FEATURES
                                )
                        ));
            }

            if (features.getAppEnableVenuePriceFiltering()) {
                    filtersContainer.addView(
                        createTagSelector(
                                getString(R.string.venue_price_level_title),
                                filterTagsByType(
                                        tags,
                                        me.torsatia.lib.api.Tag.Type.PRICE_LEVEL)
                                )
                        );
                }

                // Neighborhoods come from the selected city, so this selector also needs one.
                if (features.getAppEnableVenueNeighborhoodFiltering() &&
                        viewModel.discoData.selectedCity != null) {
                    filtersContainer.addView(
                            createNeighborhoodSelector(
                                    getString(R.string.venue_neighborhood_title),
                                    viewModel.discoData.selectedCity.getNeighborhoods()
                            ));
                }
            }

    }

    @Override
    public io.reactivex.Flowable<DiscoListResponse<me.torsatia.lib.api.Venue>> fetchResults(
            final Filters filters) {
        City city = viewModel.discoData.selectedCity;
        if (city == null) {
            // An empty Flowable completes without emitting any response.
            return io.reactivex.Flowable.empty();
        }

        // TextUtils.isEmpty covers both null and an empty string, so either one uses the
        // city-based query.
        if (TextUtils.isEmpty(dataUrl)) {
            return viewModel.api.getVenues(city, filters, false);
        }
        return loadVenuesPage(dataUrl, filters);
    }

    public io.reactivex.Flowable<DiscoListResponse<me.torsatia.lib.api.Venue>> loadVenuesPage(
            final String url,
            final Filters filters) {
        // Query parameters from the URL are kept except expand, and filter values overwrite any
        // with the same key: for a URL with a=1 and expand=x and filters {a=2, b=3}, the request
        // uses a=2 and b=3.
        final Map<String, String> parsedParams = DiscoApiClient.getParamsAsMap(url);
        parsedParams.remove("expand");
        if (filters != null) {
            parsedParams.putAll(filters.getAsMap());
        }
        return viewModel.api.getVenuesPage(url, parsedParams, false);
    }
}
