// Stand-in for Google Maps' MapView (play-services-maps, a renderer not usable here): a plain
// surface that draws the markers where the camera puts them, turns a tap into a marker or map
// click and a drag into a camera move made by gesture.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    private LatLng downTarget;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        map = new GoogleMap(this);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDA));
        setClickable(true);
    }

    /**
     * Calls back before returning, with no lifecycle calls needed; the real MapView needs onCreate
     * and the other lifecycle calls forwarded and calls back only once the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.markersForDrawing()) {
            if (!marker.isVisible()) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().bitmap : null;
            if (icon != null) {
                // anchored at the bottom centre, as the map anchors markers by default
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 12 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    /** The top marker whose image covers (x, y), or null. */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = map.markersForDrawing();
        float minHalf = 12 * getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible()) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().bitmap : null;
            float halfWidth = Math.max(icon != null ? icon.getWidth() / 2f : 0, minHalf);
            float height = Math.max(icon != null ? icon.getHeight() : 0, 2 * minHalf);
            if (x >= p.x - halfWidth && x <= p.x + halfWidth && y >= p.y - height && y <= p.y + minHalf) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTarget = map.getCameraPosition().target;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > 8 || Math.abs(event.getY() - downY) > 8) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The camera moves once, when the finger lifts, and there is no pinch zoom or
                // fling; the real map pans with the finger and also zooms by gesture.
                if (dragging) {
                    // the point under the finger stays under it: the centre moves the other way
                    Point center = map.getProjection().toScreenLocation(downTarget);
                    LatLng target = map.getProjection().fromScreenLocation(new Point(
                            Math.round(center.x - (event.getX() - downX)),
                            Math.round(center.y - (event.getY() - downY))));
                    map.performDrag(target);
                } else {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        map.performMarkerClick(marker);
                    } else {
                        map.performMapClick(map.getProjection().fromScreenLocation(
                                new Point(Math.round(event.getX()), Math.round(event.getY()))));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
