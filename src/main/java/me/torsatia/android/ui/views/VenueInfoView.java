/*
 * Card summarising a venue: logo, name, price level, a two-line address and a distance in miles.
 * bind stores the venue and fills the static fields. setLastKnownLocation then computes the
 * distance from that stored venue, so the distance stays blank if a location arrives before bind.
 * Any tap on the main layout is forwarded to the click listener passed to bind.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import me.torsatia.R;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.Venue;

public class VenueInfoView extends CardView {
    @BindView(R.id.logo_iv) public SimpleDraweeView logoImage;
    @BindView(R.id.venue_name) public TextView clubName;
    @BindView(R.id.price_level_tv) public TextView priceText;
    @BindView(R.id.address_tv) public TextView addressText;
    @BindView(R.id.address_two_tv) public TextView addressTextTwo;
    @BindView(R.id.main_layout) public RelativeLayout mainLayout;
    @BindView(R.id.distance_tv) public TextView distanceText;

    /**
     * Shared between bind and setLastKnownLocation; the distance can be computed only once this is
     * set.
     */
    public Venue venue;
    public Location lastLocation;

    public VenueInfoView(Context context) {
        this(context, null);
    }

    public VenueInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VenueInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_venue_info, this);
        ButterKnife.bind(this);
    }

    public void bind(Venue venue, View.OnClickListener onClickListener) {
        this.venue = venue;

        // The same pixel size is used for width and height, so the logo request is square.
        int logoSize = ScreenUtils.getPxForDimen(getContext(), R.dimen.venue_logo_size);
        DiscoViewUtils.setImageFresco(logoImage, venue.getLogoUrl(), logoSize, logoSize);

        clubName.setText(venue.getName());
        priceText.setText(venue.getPriceLevelStr());
        addressText.setText(venue.getStreetAddress());
        // With no city, the second address line is left unchanged, so it can still show text from
        // an earlier venue. A blank zip code picks the shorter city-and-state format.
        if (venue.getCity() != null) {
            City city = venue.getCity();
            if (!TextUtils.isEmpty(venue.getZipCode())) {
                addressTextTwo.setText(getContext().getString(R.string.city_state_zip, city.getName(), city.getState(), venue.getZipCode()));
            } else {
                addressTextTwo.setText(getContext().getString(R.string.city_state, city.getName(), city.getState()));
            }
        }

        // The listener is captured once per bind, and a null listener makes taps do nothing
        // instead of throwing.
        mainLayout.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
    }

    public void setDistanceText(Double distance) {
        if (distance != null) {
            // The distance always shows two decimals in the device locale, so 1.5 appears as
            // "1.50" inside the x_miles string.
            String distanceString = getContext().getString(R.string.x_miles, String.format(Locale.getDefault(), "%.2f", distance));
            distanceText.setText(distanceString);
        } else {
            // A null distance clears the text rather than showing a stale value.
            distanceText.setText(null);
        }
    }

    public void setLastKnownLocation(Location location) {
        lastLocation = location;

        Double distance = null;
        // Either a missing location or a missing venue leaves the distance null, which clears the
        // text.
        if (lastLocation != null && venue != null) {
            Location venueLocation = new Location("");
            venueLocation.setLatitude(venue.getLat());
            venueLocation.setLongitude(venue.getLng());

            float metersAway = lastLocation.distanceTo(venueLocation);
            // distanceTo yields meters and the factor converts to miles, so 1609.344 meters gives
            // about 1.00.
            distance = metersAway * 0.000621371192;
        }

        setDistanceText(distance);
    }
}
