// Stand-in for Google Maps' OnStreetViewPanoramaReadyCallback (play-services-maps Street View, a
// renderer not usable here).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
