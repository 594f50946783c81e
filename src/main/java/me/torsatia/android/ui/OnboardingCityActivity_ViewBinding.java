/*
 * Connects OnboardingCityActivity's layout to its fields and click handlers. The constructor looks
 * up three required views by id and assigns them into the activity, then attaches click listeners
 * to the location and choose-city buttons. It keeps those two button views so unbind can detach
 * them. unbind clears everything it set and works only once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class OnboardingCityActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and that null is what marks the bindings as released.
     */
    public OnboardingCityActivity target;

    public View useMyLocationButton;

    public View chooseCityButton;

    @UiThread public OnboardingCityActivity_ViewBinding(OnboardingCityActivity target, View source) {
        this.target = target;

        // Reused for both buttons: each lookup is stored into its own field before the next one
        // overwrites it.
        View view;
        // Required lookups fail if the id is missing from source or has the wrong type, and the
        // description string names the field that needed it.
        target.descriptionText = Utils.findRequiredViewAsType(
                source,
                R.id.description_tv,
                "field 'descriptionText'",
                TextView.class);
        target.useMyLocationText = Utils.findRequiredViewAsType(
                source,
                R.id.use_my_location_tv,
                "field 'useMyLocationText'",
                TextView.class);
        target.locationProgress = Utils.findRequiredViewAsType(
                source,
                R.id.location_progress,
                "field 'locationProgress'",
                ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.use_my_location_btn, "method 'useMyLocationClicked'");
        useMyLocationButton = view;
        // The debouncing listener drops clicks that arrive while one is still being handled, so a
        // double tap does not request permission twice.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override public void doClick(View v) {
                target.useMyLocationClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.choose_city_btn, "method 'chooseCityClicked'");
        chooseCityButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override public void doClick(View v) {
                target.chooseCityClicked();
            }
        });
    }

    @Override @CallSuper public void unbind() {
        OnboardingCityActivity target = this.target;
        // A second unbind throws rather than clearing already-null views.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.descriptionText = null;
        target.useMyLocationText = null;
        target.locationProgress = null;

        // Listeners are detached so the views no longer call back into the released activity.
        useMyLocationButton.setOnClickListener(null);
        useMyLocationButton = null;
        chooseCityButton.setOnClickListener(null);
        chooseCityButton = null;
    }
}
