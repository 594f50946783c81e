// Stand-in for Google Maps' Projection (play-services-maps, a renderer not usable here): screen
// points and map points of the current camera, and the region the view shows.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng location) {
        return map.toScreen(location);
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = map.fromScreen(0, 0);
        LatLng bottomRight = map.fromScreen(map.getWidth(), map.getHeight());
        return new VisibleRegion(new LatLngBounds(
                new LatLng(bottomRight.latitude, topLeft.longitude),
                new LatLng(topLeft.latitude, bottomRight.longitude)));
    }
}
