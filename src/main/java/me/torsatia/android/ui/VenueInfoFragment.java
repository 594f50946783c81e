/*
 * Fills a venue's info tab: an extra-info table with image and panorama links, the description, an
 * address row that opens Google Maps, and optional music and dress-code rows. The venue arrives
 * through venueUpdates subscribed in onCreate, which can happen before or after the view exists.
 * bindVenue draws only while viewReady is set, and onCreateView draws any venue that came earlier.
 * Each update redraws every part and replaces the table's click listener.
 */
package me.torsatia.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.torsatia.android.di.AppComponent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.TableExtraInfoView;
import me.torsatia.lib.api.Venue;

public class VenueInfoFragment extends VenueHost {

    @Inject
    public FirebaseAnalytics analytics;

    @BindView(R.id.extra_info_view)
    public TableExtraInfoView extraInfoView;

    @BindView(R.id.club_description)
    public TextView clubDescription;

    @BindView(R.id.address_container)
    public View addressContainer;

    @BindView(R.id.address_tv)
    public TextView addressText;

    @BindView(R.id.music_container)
    public View musicContainer;

    @BindView(R.id.music_tv)
    public TextView musicText;

    @BindView(R.id.dress_code_container)
    public View dressCodeContainer;

    @BindView(R.id.dress_code_tv)
    public TextView dressCodeText;

    public Unbinder unbinder;

    /**
     * Latest venue received; kept so onCreateView can draw it when the view is created after the
     * update.
     */
    public Venue venue;

    /**
     * True only between onCreateView and onDestroyView, while the bound view fields are non-null.
     */
    public boolean viewReady = false;

    /**
     * The parameter hides the field, so the click handlers below use the venue passed to this
     * call.
     */
    public final void bindVenue(final Venue venue) {
        if (!viewReady) {
            return;
        }

        extraInfoView.setListener(new TableExtraInfoView.ExtraInfoListener() {

            @Override
            public void onBottleMenuClicked(final ArrayList<String> images) {
                // Each tap logs a VIEW_ITEM analytics event whose item ID is a prefix plus the
                // venue ID, and then opens the images full screen.
                final Bundle bundle = new Bundle();
                bundle.putString(
                        FirebaseAnalytics.Param.ITEM_ID,
                        "BM: " + venue.getId());
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "bottle_menu");
                analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                startActivity(FullScreenImagePagerActivity.createIntent(getActivity(), images));
            }

            @Override
            public void onFloorPlanClicked(final ArrayList<String> images) {
                final Bundle bundle = new Bundle();
                bundle.putString(
                        FirebaseAnalytics.Param.ITEM_ID,
                        "FP: " + venue.getId());
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "floor_plan");
                analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                startActivity(FullScreenImagePagerActivity.createIntent(getActivity(), images));
            }

            @Override
            public void onPanoramaClicked(final String url) {
                final Bundle bundle = new Bundle();
                bundle.putString(
                        FirebaseAnalytics.Param.ITEM_ID,
                        "FP: " + venue.getId());
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "pano");
                analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                startActivity(PanoActivity.newIntent(getActivity(), url));
            }
        });

        // The table reports whether the venue gave it anything to show; if not, it is hidden.
        final boolean hasValues = extraInfoView.bindVenue(venue);
        extraInfoView.setVisibility(hasValues ? View.VISIBLE : View.GONE);
        clubDescription.setText(venue.getDescription());

        // Address layout: street, a line break, the city's string form, a comma and the state,
        // then a space and the ZIP code only when that is non-empty.
        final StringBuilder address = new StringBuilder(venue.getStreetAddress());
        address.append("\n");
        address.append(venue.getCity());
        address.append(", ");
        address.append(venue.getCity().getState());
        if (!TextUtils.isEmpty(venue.getZipCode())) {
            address.append(" ");
            address.append(venue.getZipCode());
        }
        addressText.setText(address.toString());
        addressContainer.setOnClickListener(v -> {
            String uriStr;
            // A place ID gives a search link for the encoded name with that place; without one,
            // the link is built from latitude and longitude with the name in parentheses.
            if (!TextUtils.isEmpty(venue.getPlaceId())) {
                uriStr = "https://www.google.com/maps/search/?api=1&query="
                        + Uri.encode(venue.getName())
                        + "&query_place_id="
                        + venue.getPlaceId();
            } else {
                uriStr = "http://maps.google.com/maps?q=" +
                        venue.getLat() + "," + venue.getLng() + "(" +
                        venue.getName() + ")&iwloc=A&hl=es";
            }

            final Uri gmmIntentUri = Uri.parse(uriStr);
            final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // The intent is limited to the Google Maps app; when no activity resolves it, the tap
            // does nothing rather than throwing ActivityNotFoundException.
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        });

        // The music and dress-code rows are hidden when their text is null or empty.
        if (!TextUtils.isEmpty(venue.getMusic())) {
            musicContainer.setVisibility(View.VISIBLE);
            musicText.setText(venue.getMusic());
        } else {
            musicContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(venue.getDressCode())) {
            dressCodeContainer.setVisibility(View.VISIBLE);
            dressCodeText.setText(venue.getDressCode());
        } else {
            dressCodeContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppComponent appComponent =
                (AppComponent) ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();
        analytics = appComponent.analyticsProvider.get();

        venueSource.venueUpdates()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Venue>() {
                    @Override
                    public void onError(final Throwable throwable) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
                    }

                    @Override
                    public void onNext(final Venue response) {
                        venue = response;
                        // If the view is not ready this returns at once; onCreateView then draws
                        // the stored venue.
                        bindVenue(venue);
                    }

                    @Override
                    public void onComplete() {}
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_venue_info, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Set after ButterKnife has filled the views so bindVenue can use them, and before drawing
        // a venue that arrived earlier.
        viewReady = true;

        if (venue != null) {
            bindVenue(venue);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before unbind nulls the views, so a later update only stores the venue.
        viewReady = false;
        unbinder.unbind();
    }

}
