// Stand-in for Google Maps' StreetViewPanoramaFragment (play-services-maps Street View, a renderer
// not usable here): a framework fragment whose panorama is ready at once; its view names the
// panorama shown.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class StreetViewPanoramaFragment extends Fragment {
    private TextView panoramaView;
    private StreetViewPanorama panorama;

    public static StreetViewPanoramaFragment newInstance() {
        return new StreetViewPanoramaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panoramaView = new TextView(inflater.getContext());
        panoramaView.setGravity(Gravity.CENTER);
        panoramaView.setTextColor(Color.WHITE);
        panoramaView.setBackgroundColor(Color.DKGRAY);
        if (panorama != null && panorama.getPanoId() != null) {
            panoramaView.setText("Street View: " + panorama.getPanoId());
        }
        return panoramaView;
    }

    /**
     * Calls back before returning, and the panorama only shows its ID as text; the real fragment
     * calls back asynchronously and loads imagery.
     */
    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        if (panorama == null) {
            panorama = new StreetViewPanorama() {
                @Override
                public void setPosition(String panoId) {
                    super.setPosition(panoId);
                    if (panoramaView != null) {
                        panoramaView.setText("Street View: " + panoId);
                    }
                }
            };
        }
        callback.onStreetViewPanoramaReady(panorama);
    }
}
