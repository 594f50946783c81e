/*
 * Shows up to three venue extras, a bottle menu, a floor plan and a panorama button, and each one
 * passes the venue's data to a listener when tapped. bindVenue hides the buttons for extras the
 * venue lacks, shows each divider only when an extra before it is shown, and reports whether any
 * extra is present.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import me.torsatia.R;
import me.torsatia.lib.api.Venue;

public class TableExtraInfoView extends FrameLayout {

    public interface ExtraInfoListener {
        void onBottleMenuClicked(ArrayList<String> images);

        void onFloorPlanClicked(ArrayList<String> floorPlanUrls);

        void onPanoramaClicked(String panoramaId);
    }

    /**
     * Read at click time, so a listener set after bindVenue still receives taps; with none set,
     * taps do nothing.
     */
    public ExtraInfoListener listener;

    @BindView(R.id.bottle_menu_btn)
    public View bottleMenuBtn;
    @BindView(R.id.floor_plan_btn)
    public View floorPlanBtn;
    @BindView(R.id.pano_btn)
    public View panoBtn;
    @BindView(R.id.extras_divider)
    public View extrasDivider;
    @BindView(R.id.extras_divider_two)
    public View extrasDividerTwo;
    @BindView(R.id.extra_info_container)
    public LinearLayout extraInfoContainer;

    public TableExtraInfoView(Context context) {
        this(context, null);
    }

    public TableExtraInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableExtraInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(getContext(), R.layout.view_table_extra_info, this);
        ButterKnife.bind(this);
    }

    /**
     * @return <code>true</code> if at least one extra needs to be shown
     */
    public boolean bindVenue(final Venue venue) {
        boolean anyExtras;
        // The menu and floor plan lists must not be null, because isEmpty is called on them
        // directly.
        if (!venue.getMenuImageUrls().isEmpty()) {
            anyExtras = true;
            extraInfoContainer.setVisibility(VISIBLE);
            bottleMenuBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onBottleMenuClicked(venue.getMenuImageUrls());
                }
            });
        } else {
            anyExtras = false;
            bottleMenuBtn.setVisibility(GONE);
            extrasDivider.setVisibility(GONE);
        }
        // With no menu but with floor plans and a panorama, for example, the first divider stays
        // hidden, anyExtras becomes true here, and the second divider then shows.
        if (!venue.getFloorPlanUrls().isEmpty()) {
            // the divider only shows when an earlier extra is visible
            extrasDivider.setVisibility(anyExtras ? VISIBLE : GONE);
            extraInfoContainer.setVisibility(VISIBLE);
            floorPlanBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onFloorPlanClicked(venue.getFloorPlanUrls());
                }
            });
            anyExtras = true;
        } else {
            floorPlanBtn.setVisibility(GONE);
            // This also hides the first divider when a menu is shown, because there is no floor
            // plan button for it to separate.
            extrasDivider.setVisibility(GONE);
        }
        // A null or empty panorama id counts as absent.
        if (!TextUtils.isEmpty(venue.getPanoramaId())) {
            extrasDividerTwo.setVisibility(anyExtras ? VISIBLE : GONE);
            extraInfoContainer.setVisibility(VISIBLE);
            panoBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onPanoramaClicked(venue.getPanoramaId());
                }
            });
            anyExtras = true;
        } else {
            panoBtn.setVisibility(GONE);
            extrasDividerTwo.setVisibility(GONE);
        }
        // The container is only ever made visible here, never hidden, so with no extras it keeps
        // the visibility its layout gives it.
        return anyExtras;
    }

    public void setListener(ExtraInfoListener listener) {
        this.listener = listener;
    }
}
