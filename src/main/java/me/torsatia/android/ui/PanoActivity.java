/*
 * Shows a Street View panorama for a panorama id passed in the launching intent. newIntent stores
 * the id under "extra_pano_id", and onCreate reads it back, finishing at once when it is null or
 * empty. Otherwise onCreate adds a StreetViewPanoramaFragment into pano_container and requests the
 * panorama asynchronously with this activity as the callback. When it is ready, the callback moves
 * it to the stored id and enables panning, zooming and navigation.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;


import me.torsatia.R;

public class PanoActivity extends AppActivity implements OnStreetViewPanoramaReadyCallback {
    @BindView(R.id.pano_container) public FrameLayout panoContainer;
    public StreetViewPanoramaFragment panoFragment;
    /**
     * Set in onCreate before the async request, so it is available when onStreetViewPanoramaReady
     * runs.
     */
    public String panoId;

    public static Intent newIntent(Context cxt, String panoId) {
        Intent intent = new Intent(cxt, PanoActivity.class);
        intent.putExtra("extra_pano_id", panoId);
        return intent;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pano);
        ButterKnife.bind(this);

        panoId = getIntent().getStringExtra("extra_pano_id");
        if (TextUtils.isEmpty(panoId)) {
            finish();
            // Returning stops the fragment from being added to a screen that is already finishing.
            return;
        }

        panoFragment = StreetViewPanoramaFragment.newInstance();
        // Uses the platform fragment manager, since StreetViewPanoramaFragment is a platform
        // fragment rather than an androidx one.
        getFragmentManager().beginTransaction().add(R.id.pano_container, panoFragment).commit();
        panoFragment.getStreetViewPanoramaAsync(this);
    }

    @OnClick(R.id.close_btn) public void closeClicked() {
        // Close behaves exactly like the back key.
        onBackPressed();
    }

    @Override public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        // Positions the panorama by its id rather than by coordinates.
        streetViewPanorama.setPosition(panoId);
        streetViewPanorama.setPanningGesturesEnabled(true);
        streetViewPanorama.setZoomGesturesEnabled(true);
        streetViewPanorama.setUserNavigationEnabled(true);
    }
}
