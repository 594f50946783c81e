/*
 * Gson model of a search result that groups matches by kind into artist, city, event list, event
 * and venue lists. A list whose key is absent from the JSON stays null rather than becoming empty,
 * since the fields have no initializers.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResponse {

    @SerializedName("artists")
    public ArrayList<Artist> artists;

    @SerializedName("cities")
    public ArrayList<City> cities;

    @SerializedName("event_lists")
    public ArrayList<EventList> eventLists;

    @SerializedName("events")
    public ArrayList<Event> events;

    @SerializedName("venues")
    public ArrayList<Venue> venues;


    public ArrayList<Artist> getArtists() {
        return artists;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public ArrayList<EventList> getEventLists() {
        return eventLists;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public ArrayList<Venue> getVenues() {
        return venues;
    }
}
