/*
 * Holds feature switches read from backend JSON by Gson, each exposed through a getter. The
 * constructor sets every switch to false, and Gson uses that no-argument constructor, so a key
 * missing from the response leaves its feature off. An explicit JSON null would replace the value
 * with null, which callers unboxing a getter's result must allow for.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

/**
 * Backend determined data related to enabled features.
 */
public class Features {
    @SerializedName("app_enable_live_chat")
    public Boolean appEnableLiveChat;

    @SerializedName("app_enable_tag_filtering")
    public Boolean enableTagFiltering;

    @SerializedName("app_enable_gamification")
    public Boolean enableGamification;

    /**
     * Gson matches keys exactly as written, so the upper-case keys from here on and the lower-case
     * keys above must arrive in that same case to be read.
     */
    @SerializedName("APP_ENABLE_MUSIC_TYPE_FILTERING")
    public Boolean enableMusicTypeFiltering;

    @SerializedName("APP_ENABLE_VENUE_TYPE_FILTERING")
    public Boolean enableVenueTypeFiltering;

    @SerializedName("APP_ENABLE_VENUE_FEATURE_FILTERING")
    public Boolean enableVenueFeatureFiltering;

    @SerializedName("APP_ENABLE_VENUE_PRICE_FILTERING")
    public Boolean appEnableVenuePriceFiltering;

    @SerializedName("APP_ENABLE_EVENT_TYPE_FILTERING")
    public Boolean appEnableEventTypeFiltering;

    @SerializedName("APP_ENABLE_VENUE_NEIGHBORHOOD_FILTERING")
    public Boolean appEnableVenueNeighborhoodFiltering;

    @SerializedName("APP_ENABLE_VENUES_VENUE_TYPE_FILTERING")
    public Boolean enableVenuesVenueTypeFiltering;

    @SerializedName("APP_ENABLE_VENUES_VENUE_FEATURE_FILTERING")
    public Boolean enableVenuesVenueFeatureFiltering;

    /**
     * Every field is set before Gson fills in the values that are present in the response.
     */
    public Features() {
        appEnableLiveChat = false;
        enableTagFiltering = false;
        enableGamification = false;
        enableMusicTypeFiltering = false;
        enableVenueTypeFiltering = false;
        enableVenueFeatureFiltering = false;
        appEnableVenuePriceFiltering = false;
        appEnableEventTypeFiltering = false;
        appEnableVenueNeighborhoodFiltering = false;
        enableVenuesVenueTypeFiltering = false;
        enableVenuesVenueFeatureFiltering = false;
    }


    /**
     * Whether the config turns gamification (loyalty ranks and points) on.
     */
    public Boolean enableGamification() { return enableGamification; }

    public Boolean getAppEnableEventTypeFiltering() {
        return appEnableEventTypeFiltering;
    }

    public Boolean getAppEnableLiveChat() {
        return appEnableLiveChat;
    }

    public Boolean getAppEnableVenueNeighborhoodFiltering() {
        return appEnableVenueNeighborhoodFiltering;
    }

    public Boolean getAppEnableVenuePriceFiltering() {
        return appEnableVenuePriceFiltering;
    }

    public Boolean getEnableMusicTypeFiltering() {
        return enableMusicTypeFiltering;
    }

    public Boolean getEnableTagFiltering() {
        return enableTagFiltering;
    }

    public Boolean getEnableVenueFeatureFiltering() {
        return enableVenueFeatureFiltering;
    }

    public Boolean getEnableVenueTypeFiltering() {
        return enableVenueTypeFiltering;
    }

    public Boolean getEnableVenuesVenueFeatureFiltering() { return enableVenuesVenueFeatureFiltering; }

    /**
     * Returns the value read from APP_ENABLE_VENUES_VENUE_TYPE_FILTERING; the getter name carries
     * an extra suffix compared with the field name.
     */
    public Boolean getEnableVenuesVenueTypeFilteringIn() {
        return enableVenuesVenueTypeFiltering;
    }
}
