/*
 * Holds one section description decoded by Gson from JSON, with each field mapped to its JSON key
 * by @SerializedName; the getters return the fields as they are, except getType, which falls back
 * to OTHER.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class DiscoverSection {

    public enum Type {
        @SerializedName("Event")
        EVENT,

        @SerializedName("Venue")
        VENUE,

        @SerializedName("Festival")
        FESTIVAL,

        @SerializedName("Artist")
        ARTIST,

        /**
         * OTHER has no serialized name, so JSON never maps to it directly; an unknown or absent
         * type string leaves the field null, and getType reports that as OTHER.
         */
        OTHER
    }

    @SerializedName("display_name")
    public String displayName;

    @SerializedName("type")
    public Type type;

    @SerializedName("filters")
    public Filters filters;

    @SerializedName("data_url")
    public String dataUrl;

    /**
     * A boxed Boolean, so an absent key stays null rather than false; isFilterable and showViewAll
     * pass that null on to callers.
     */
    @SerializedName("filterable")
    public Boolean filterable;

    @SerializedName("view_all")
    public Boolean viewAll;

    @SerializedName("deeplink_path")
    public String deeplinkPath;

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDeeplinkPath() {
        return deeplinkPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Filters getFilters() {
        return filters;
    }

    public Type getType() {
        return type == null ? Type.OTHER : type;
    }

    public Boolean isFilterable() {
        return filterable;
    }

    public Boolean showViewAll() {
        return viewAll;
    }
}
