/*
 * Holds an event list as parsed by Gson, with getters over its fields. Its nested Refs type holds
 * the events URL, and a converter moves Refs into and out of a Parcel as a nested Parcelable.
 */
package me.torsatia.lib.api;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class EventList {
    @SerializedName("id") public String id;
    @SerializedName("city") public City city;
    @SerializedName("_refs") public Refs refs;
    @SerializedName("image_url") public String imageUrl;
    @SerializedName("name") public String name;
    @SerializedName("description") public String description;
    @SerializedName("event_ids") public ArrayList<Integer> eventIds;
    @SerializedName("slug") public String slug;

    public EventList() {
    }

    public City getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Integer> getEventIds() {
        return eventIds;
    }

    public String getEventsUrl() {
        // Gives "" only when refs is absent; a refs object whose eventsUrl is null still returns
        // null.
        return refs == null ? "" : refs.getEventsUrl();
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public static class Refs {
        @SerializedName("events") public String eventsUrl;

        public String getEventsUrl() {
            return eventsUrl;
        }
    }

    public static class EventListRefsConverter implements ParcelConverter<Refs> {
        @Override
        public void toParcel(Refs input, Parcel parcel) {
            // Parcels.wrap makes the Refs Parcelable, and writeParcelable records it together with
            // its class name, with flags 0.
            parcel.writeParcelable(Parcels.wrap(input), 0);
        }

        @Override
        public Refs fromParcel(Parcel parcel) {
            // The Refs class loader is used to resolve the nested Parcelable's class, and unwrap
            // returns the Refs it carries.
            return (Refs) Parcels.unwrap(parcel.readParcelable(Refs.class.getClassLoader()));
        }
    }
}
