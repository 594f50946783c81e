/*
 * Lets the user set a city either from the device location or by picking one from a list, and
 * shows how many cities are available. onCreate fades in the description and swaps in a count once
 * the repository's cities arrive. The location button asks for fine-location permission with
 * request code 1 when it is missing; a grant leads to useCurrentLocation, and a denial is stored
 * in the repository. The choose-city button opens CitySelectionActivity with code 101. Leaving by
 * back, by a located city or through that selection screen marks city onboarding as shown.
 */
package me.torsatia.android.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.AppActivity;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.City;

public class OnboardingCityActivity extends AppActivity {
    @BindView(R.id.description_tv) public TextView descriptionText;
    @BindView(R.id.use_my_location_tv) public TextView useMyLocationText;
    @BindView(R.id.location_progress) public ProgressBar locationProgress;
    @Inject public AppRepository userSession;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TorsatiaApplication application = (TorsatiaApplication) getApplication();
        AppComponent component = ((AppComponent) application.getAppComponent());

        repository = component.repositoryProvider.get();
        userSession = component.repositoryProvider.get();

        setContentView(R.layout.activity_onboarding_city);
        ButterKnife.bind(this);

        // Fades the description from fully transparent to opaque over 500 ms, easing at both ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(descriptionText, "alpha", 0f, 1f);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();

        // This generic text stays if getCities fails or never emits.
        descriptionText.setText(getString(R.string.we_can_show_you));

        userSession.getCities()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<List<City>>() {

                    @Override
                    public void onError(Throwable t) {
                        FirebaseCrashlytics
                                .getInstance()
                                .recordException(t);
                    }

                    @Override
                    public void onNext(List<City> value) {
                        // Fills the count into the formatted string. For example, a list of 12
                        // cities turns into "12".
                        descriptionText.setText(getString(R.string.we_can_show_you_x, String.valueOf(value.size())));
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                // Marked shown even when the selection was cancelled. Only RESULT_OK also closes
                // this screen and passes OK back to OnboardingActivity.
                userSession.setCityOnboardingShown(true);
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override public void onRequestPermissionsResult(
            int requestCode,
            @NonNull
                    String permissions[],
            @NonNull
                    int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array counts as a denial, the same as an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    useCurrentLocation();
                } else {
                    userSession.setLocationPermissionDenied(true);
                }
                break;
            default:
                // Other request codes go to the base class, since this screen only issues code 1.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnClick(R.id.use_my_location_btn) public void useMyLocationClicked() {
        // Without permission, asks for ACCESS_FINE_LOCATION using request code 1, which
        // onRequestPermissionsResult matches.
        if (!hasLocationPermission()) {
            androidx.core.app.ActivityCompat.requestPermissions(
                    this,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    1);
        } else {
            useCurrentLocation();
        }
    }

    @OnClick(R.id.choose_city_btn) public void chooseCityClicked() {
        Intent intent = CitySelectionActivity.newIntent(this);
        startActivityForResult(intent, 101);
        // Must follow startActivityForResult: the picker slides up while this screen fades out.
        overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
    }

    public final void useCurrentLocation() {
        // Hides the label behind a spinner while locating. Both onNext and onError restore the
        // label.
        locationProgress.setVisibility(View.VISIBLE);
        useMyLocationText.setVisibility(View.INVISIBLE);

        userSession.getCityFromLocation(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(city -> {
                    userSession.setCityOnboardingShown(true);
                    finish();
                })
                .compose(bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<City>() {

                    @Override
                    public void onError(Throwable t) {
                        FirebaseCrashlytics
                                .getInstance()
                                .recordException(t);
                        // Restores the button so the user can try again or choose a city instead.
                        locationProgress.setVisibility(View.GONE);
                        useMyLocationText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(City value) {
                        locationProgress.setVisibility(View.GONE);
                        useMyLocationText.setVisibility(View.VISIBLE);
                        // Replaces the label's text with the located city's name.
                        useMyLocationText.setText(value.getName());
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Marks the step shown after leaving, so backing out also counts as seen.
        userSession.setCityOnboardingShown(true);
    }
}
