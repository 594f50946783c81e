// Stand-in for Google Maps' GoogleMap (play-services-maps, a renderer not usable here): keeps the
// markers and the camera, works out the visible region from the camera with the Web Mercator
// projection, and calls the listeners the way the map does. A move of the camera is reported as
// started at once and as idle on the next turn of the main looper. Taps and drags come from the
// stand-in MapView.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The camera and projection here ignore tilt and bearing, unlike the real map, which accounts for
 * both when converting between screen points and map points.
 */
public class GoogleMap implements Marker.Owner {
    public static final float MIN_ZOOM = 2f;
    public static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextMarkerId = 0;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean myLocationEnabled;
    private boolean indoorEnabled = true;

    private OnMapClickListener mapClickListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    /** The view the info window adapter gave for the last tapped marker, if any. */
    private View infoWindow;

    public GoogleMap(View view) {
        this.view = view;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    // --- markers ---

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public void clear() {
        markers.clear();
        invalidate();
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        invalidate();
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    // --- camera ---

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        move(update.move.apply(this, camera), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once and goes idle on the next looper turn, just as with moveCamera;
        // the real map animates there over time and reports idle only when the animation ends.
        move(update.move.apply(this, camera), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    private void move(CameraPosition to, int reason) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        camera = to;
        invalidate();
        handler.post(() -> {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    // --- settings and listeners ---

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // --- what a user does (called by the stand-in MapView) ---

    /** A tap on the map where there is no marker. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /**
     * A tap on a marker. Unless the listener takes it, the map centres on the marker and asks the
     * info window adapter for its window.
     */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        move(new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing),
                OnCameraMoveStartedListener.REASON_GESTURE);
        if (infoWindowAdapter != null) {
            // The chosen view is only kept for getInfoWindow() and never drawn, where the real map
            // shows it above the marker and wraps contents in its default frame.
            infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null) {
                infoWindow = infoWindowAdapter.getInfoContents(marker);
            }
        }
    }

    /** A drag that leaves the camera on target. */
    public void performDrag(LatLng target) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return;
        }
        move(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing),
                OnCameraMoveStartedListener.REASON_GESTURE);
    }

    /** A tap on the my-location button; it is there only with the location layer on. */
    public void performMyLocationButtonClick() {
        if (!myLocationEnabled || !uiSettings.isMyLocationButtonEnabled()) {
            return;
        }
        if (myLocationButtonClickListener != null) {
            // The listener's return value is ignored here; on the real map a false return lets the
            // camera centre on the user's location.
            myLocationButtonClickListener.onMyLocationButtonClick();
        }
    }

    public View getInfoWindow() {
        return infoWindow;
    }

    // --- projection (Web Mercator, 256 dp for the world at zoom 0) ---

    private float density() {
        return view != null ? view.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
    }

    private DisplayMetrics metrics() {
        return view != null ? view.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    int getWidth() {
        // Before layout the size falls back to the display's, so newLatLngBounds with padding
        // alone still fits; the real map throws for that call until the view has been laid out.
        return view != null && view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    int getHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    private static double worldX(double lng) {
        return (lng + 180) / 360;
    }

    private static double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double lng(double x) {
        return x * 360 - 180;
    }

    private static double lat(double y) {
        return 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
    }

    private double scale(float zoom) {
        return 256 * Math.pow(2, zoom) * density();
    }

    private double centerX() {
        return paddingLeft + (getWidth() - paddingLeft - paddingRight) / 2.0;
    }

    private double centerY() {
        return paddingTop + (getHeight() - paddingTop - paddingBottom) / 2.0;
    }

    Point toScreen(LatLng point) {
        double scale = scale(camera.zoom);
        return new Point(
                (int) Math.round(centerX() + (worldX(point.longitude) - worldX(camera.target.longitude)) * scale),
                (int) Math.round(centerY() + (worldY(point.latitude) - worldY(camera.target.latitude)) * scale));
    }

    LatLng fromScreen(double x, double y) {
        double scale = scale(camera.zoom);
        return new LatLng(
                lat(worldY(camera.target.latitude) + (y - centerY()) / scale),
                lng(worldX(camera.target.longitude) + (x - centerX()) / scale));
    }

    /** The camera that shows bounds in width x height pixels with padding on every side. */
    CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double west = worldX(bounds.southwest.longitude);
        double east = worldX(bounds.northeast.longitude);
        double north = worldY(bounds.northeast.latitude);
        double south = worldY(bounds.southwest.latitude);
        double spanX = Math.max(east - west, 1e-9);
        double spanY = Math.max(south - north, 1e-9);
        double unit = 256 * density();
        double zoomX = Math.log(Math.max(width - 2 * padding, 1) / (spanX * unit)) / Math.log(2);
        double zoomY = Math.log(Math.max(height - 2 * padding, 1) / (spanY * unit)) / Math.log(2);
        LatLng center = new LatLng(lat((north + south) / 2), lng((west + east) / 2));
        return new CameraPosition(center, clampZoom((float) Math.min(zoomX, zoomY)), camera.tilt, camera.bearing);
    }

    List<Marker> markersForDrawing() {
        return markers;
    }

    private void invalidate() {
        if (view != null) {
            view.postInvalidate();
        }
    }
}
