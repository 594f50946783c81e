package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the location calls: {"lat": .., "lng": ..}.
 */
public class LatLng {
    @SerializedName("lat") public double lat;
    @SerializedName("lng") public double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
