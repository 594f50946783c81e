/*
 * Holds three City lists, popular, nearby and all, filled by Gson; a list whose key is missing
 * from the JSON stays null.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupedCities {

    @SerializedName("popular")
    public ArrayList<City> popular;

    @SerializedName("nearby")
    public ArrayList<City> nearby;

    @SerializedName("all")
    public ArrayList<City> all;

    public ArrayList<City> getAll() {
        return all;
    }

    public ArrayList<City> getNearby() {
        return nearby;
    }

    public ArrayList<City> getPopular() {
        return popular;
    }
}
