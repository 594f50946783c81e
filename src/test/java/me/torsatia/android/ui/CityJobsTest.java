/*
 * Tests choosing a city from the toolbar's picker, from onboarding's city step and from the device
 * location at start-up. deviceAt grants the location permission and reports a GPS fix. rows turns
 * the picker's adapter items into text so sections compare as lists. clickRow finds a row by that
 * text and clicks its view. start checks that a started-for-result intent targets the expected
 * activity, then opens it. Results are passed between activities by hand with receiveResult, and
 * each test ends by checking the selected city in the repository, the server or the screens.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import me.torsatia.AppTest;
import me.torsatia.R;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.CityItem;
import me.torsatia.android.ui.adapter.items.CityTripleRow;
import me.torsatia.android.ui.adapter.items.HeaderRow;
import me.torsatia.android.ui.adapter.items.LocationRow;

/** Choosing the city: the picker, onboarding's city step and the city from location. */
@RunWith(RobolectricTestRunner.class)
public class CityJobsTest extends AppTest {

    /** The device's location fix, with the location permission granted. */
    static void deviceAt(double lat, double lng) {
        // Permission is granted on the application itself, yet the tests still answer the screens'
        // permission requests by calling onRequestPermissionsResult.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the fix is reported, so the app can read the location
        // from it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** The picker's rows as text: "# header", a city's name, "[a, b, c]" for a row of three, "location". */
    static List<String> rows(CitySelectionActivity picker) {
        List<String> rows = new ArrayList<>();
        // Items of any other type add no entry, so list indices match adapter positions only while
        // every item is one of these four kinds.
        for (AdapterItem item : picker.cityAdapter.items) {
            if (item instanceof HeaderRow) {
                rows.add("# " + ((HeaderRow) item).getTitle());
            } else if (item instanceof CityItem) {
                rows.add(((CityItem) item).getCity().getName());
            } else if (item instanceof CityTripleRow) {
                CityTripleRow row = (CityTripleRow) item;
                rows.add("[" + row.getFirstCity().getName() + ", " + row.getSecondCity().getName() + ", "
                        + row.getThirdCity().getName() + "]");
            } else if (item instanceof LocationRow) {
                rows.add("location");
            }
        }
        return rows;
    }

    /**
     * A missing name gives index -1 and a null holder, which throws. The layout at 1000 by 5000
     * binds the rows that fit, and a row beyond that has no holder either.
     */
    static void clickRow(CitySelectionActivity picker, String name) {
        List<String> rows = rows(picker);
        picker.citiesRecycler.measure(0, 0);
        picker.citiesRecycler.layout(0, 0, 1000, 5000);
        picker.citiesRecycler.findViewHolderForAdapterPosition(rows.indexOf(name)).itemView.performClick();
    }

    /**
     * Asserts the intent names the expected activity class, then builds that activity with the
     * same intent and runs it through setup.
     */
    static <T extends Activity> T start(ShadowActivity.IntentForResult started, Class<T> type) {
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    @Test
    public void toolbarCityOpensThePickerWhoseSearchedChoiceIsSavedAndShown() {
        MainActivity main = launchReturning();
        main.getSupportActionBar().getCustomView().performClick();
        // The toolbar's city view starts the picker for a result with request code 101.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        CitySelectionActivity picker = start(started, CitySelectionActivity.class);
        settle();
        // The row after the "# Popular cities" header is one triple row of Berlin, Hamburg and
        // Munich.
        assertEquals("[" + "Berlin, Hamburg, Munich" + "]", rows(picker).get(rows(picker).indexOf("# Popular cities") + 1));

        ((EditText) picker.findViewById(R.id.search_et)).setText("ham");
        settle();
        // Searching "ham" leaves the Germany header and Hamburg as the last two rows, with Berlin
        // gone.
        assertEquals(List.of("# Germany", "Hamburg"), rows(picker).subList(rows(picker).size() - 2, rows(picker).size()));
        assertTrue(!rows(picker).contains("Berlin"));
        ((EditText) picker.findViewById(R.id.search_et)).setText("");
        // Clearing the search brings the popular section back, and searching again gives the same
        // result.
        settle();
        assertTrue(rows(picker).contains("# Popular cities"));
        ((EditText) picker.findViewById(R.id.search_et)).setText("ham");
        settle();
        assertEquals(List.of("# Germany", "Hamburg"), rows(picker).subList(rows(picker).size() - 2, rows(picker).size()));
        // Choosing Hamburg sets RESULT_OK and finishes the picker.
        clickRow(picker, "Hamburg");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // The picker's result is passed to the main screen by hand, which saves the city and
        // updates the toolbar.
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertEquals("Hamburg", repository.observeSelectedCity().blockingFirst().getName());
        assertEquals("Hamburg", ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.title_tv)).getText().toString());
        // The discover tab reloads for city id 2, the id Hamburg has on the server.
        assertEquals(Integer.valueOf(2), main.pagerAdapter.discoverFragment.loadedCityId);
    }

    @Test
    public void pickerOffersLocationThenListsTheNearbyCities() {
        // The picker is opened on its own here, not from the main screen.
        CitySelectionActivity picker = Robolectric.buildActivity(CitySelectionActivity.class,
                CitySelectionActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        settle();
        // With no location yet, the list opens with the nearby header followed by the location
        // row.
        assertEquals(List.of("# Nearby cities", "location"), rows(picker).subList(0, 2));

        deviceAt(48.14, 11.58); // Munich
        clickRow(picker, "location");
        // Clicking the location row asks for the permission with request code 1; the test then
        // answers it as granted.
        assertEquals(1, shadowOf(picker).getLastRequestedPermission().requestCode);
        picker.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        // After the grant, the nearby section lists Munich, and the popular header follows it.
        assertEquals(List.of("# Nearby cities", "Munich", "# Popular cities"), rows(picker).subList(0, 3));
    }

    @Test
    public void onboardingCityStepUsesMyLocation() {
        // Being logged in lets the server store the location on the user, as the last_lat check
        // below shows.
        logIn();
        deviceAt(53.55, 9.99); // Hamburg
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, new Intent()).setup().get();
        settle();
        ShadowActivity.IntentForResult step = shadowOf(onboarding).getNextStartedActivityForResult();
        OnboardingCityActivity cityStep = start(step, OnboardingCityActivity.class);
        settle();
        // The description is filled with "3" by the city step.
        assertEquals(cityStep.getString(R.string.we_can_show_you_x, "3"), cityStep.descriptionText.getText().toString());

        // Using the location finishes the step, marks onboarding seen, selects Hamburg and stores
        // latitude 53.55 on the user, within 0.001.
        cityStep.findViewById(R.id.use_my_location_btn).performClick();
        settle();
        assertTrue(cityStep.isFinishing());
        assertTrue(repository.hasSeenOnboarding());
        assertEquals("Hamburg", repository.observeSelectedCity().blockingFirst().getName());
        assertEquals(53.55, server.user(repository.getUserDetails().get().getId()).get("last_lat").getAsDouble(), 0.001);
    }

    @Test
    public void onboardingCityStepChoosesACityAndEndsOnboarding() {
        // Not logged in, so onboarding ends after the city step.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, new Intent()).setup().get();
        settle();
        ShadowActivity.IntentForResult step = shadowOf(onboarding).getNextStartedActivityForResult();
        OnboardingCityActivity cityStep = start(step, OnboardingCityActivity.class);
        // Choosing a city opens the same picker with request code 101.
        cityStep.findViewById(R.id.choose_city_btn).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(cityStep).getNextStartedActivityForResult();
        assertEquals(101, choose.requestCode);
        CitySelectionActivity picker = start(choose, CitySelectionActivity.class);
        settle();
        clickRow(picker, "Munich");

        // Forwarding the picker's result finishes the city step and marks onboarding seen.
        shadowOf(cityStep).receiveResult(choose.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(cityStep.isFinishing());
        assertTrue(repository.hasSeenOnboarding());
        // The city step's result goes to onboarding with no data, and onboarding finishes with
        // RESULT_OK.
        shadowOf(onboarding).receiveResult(step.intent, shadowOf(cityStep).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());
        assertTrue(onboarding.isFinishing()); // logged out: no friends step
        assertEquals("Munich", repository.observeSelectedCity().blockingFirst().getName());
    }

    @Test
    public void startUpAsksForLocationThenSelectsTheNearestCity() {
        // Sets up a returning user: the repository is asked hasLaunchedBefore, the city onboarding
        // is marked shown and Berlin is saved, so the switch to the nearest city is visible.
        repository.hasLaunchedBefore();
        repository.setCityOnboardingShown(true);
        repository.saveCity(city("Berlin"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle();
        // Start-up asks for the location permission with request code 1.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        // With the device in Hamburg and the grant delivered, the title, the selected city and the
        // discover tab all move from Berlin to Hamburg.
        deviceAt(53.55, 9.99); // Hamburg
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals("Hamburg", ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Hamburg", repository.observeSelectedCity().blockingFirst().getName());
        assertEquals(Integer.valueOf(2), main.pagerAdapter.discoverFragment.loadedCityId);
    }
}
