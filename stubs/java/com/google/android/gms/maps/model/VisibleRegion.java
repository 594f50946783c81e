// Stand-in for Google Maps' VisibleRegion (play-services-maps, a renderer not usable here): the
// part of the world the map view shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds bounds) {
        latLngBounds = bounds;
        nearLeft = bounds.southwest;
        farRight = bounds.northeast;
        nearRight = new LatLng(bounds.southwest.latitude, bounds.northeast.longitude);
        farLeft = new LatLng(bounds.northeast.latitude, bounds.southwest.longitude);
    }
}
