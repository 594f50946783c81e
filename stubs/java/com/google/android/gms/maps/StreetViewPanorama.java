// Stand-in for Google Maps' StreetViewPanorama (play-services-maps Street View, a renderer not
// usable here): keeps the panorama asked for and the gesture switches.
package com.google.android.gms.maps;

public class StreetViewPanorama {
    private String panoId;
    private boolean panningGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean userNavigationEnabled = true;

    protected StreetViewPanorama() {
    }

    public void setPosition(String panoId) {
        this.panoId = panoId;
    }

    public String getPanoId() {
        return panoId;
    }

    public void setPanningGesturesEnabled(boolean enabled) {
        panningGesturesEnabled = enabled;
    }

    public boolean isPanningGesturesEnabled() {
        return panningGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setUserNavigationEnabled(boolean enabled) {
        userNavigationEnabled = enabled;
    }

    public boolean isUserNavigationEnabled() {
        return userNavigationEnabled;
    }
}
