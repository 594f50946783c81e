/*
 * Drives MainActivity under Robolectric to check three launcher flows: which start-up screen
 * appears on a first versus a later launch, how the discover feed builds its sections for the
 * chosen city and reloads when the city changes, and how the debug menu's API-URL choice takes
 * effect on the next start. Each test relies on state inherited from AppTest (the shared `server`,
 * `repository`, `settle()` and `launchReturning()`). The two static helpers walk a dialog's or
 * fragment's view tree depth-first, so the tests can find widgets by their text or type without
 * knowing the layout's ids.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import me.torsatia.AppTest;
import me.torsatia.R;
import me.torsatia.stub.ApiServer;

/** The launcher: start-up rules, the discover feed and the debug menu. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest extends AppTest {

    /**
     * Pre-order depth-first search: a view is tested before its children, and children are visited
     * in index order, so the first match in layout order is returned, or null if none matches.
     * `contentEquals` compares characters only, so a styled (spanned) title with the same letters
     * still matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void firstLaunchWelcomesThenALaterLaunchStartsOnboardingOnce() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof AlertDialog && welcome.isShowing());
        assertNotNull(findText(welcome.getWindow().getDecorView(), first.getString(R.string.welcome_title)));

        // Clearing the latest dialog lets the check further down prove that the second launch
        // shows no dialog of its own, rather than seeing the first launch's welcome.
        ShadowDialog.reset();
        while (shadowOf(first).getNextStartedActivityForResult() != null) {
            // the started screens are kept for all activities: clear those of the first launch
        }
        MainActivity later = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // The second launch must start exactly one screen for a result: onboarding with request
        // code 101, and nothing after it.
        ShadowActivity.IntentForResult onboarding = shadowOf(later).getNextStartedActivityForResult();
        assertEquals(OnboardingActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        assertEquals(101, onboarding.requestCode);
        assertNull(shadowOf(later).getNextStartedActivityForResult());
    }

    @Test
    public void discoverFeedFillsSectionsOpensViewAllAndFollowsTheCity() {
        MainActivity main = launchReturning();
        DiscoverFragment discover = main.pagerAdapter.discoverFragment;
        assertEquals(Integer.valueOf(1), discover.loadedCityId);
        View featured = findText(discover.discoverContainer, "Featured Events");
        assertNotNull(featured);
        assertNotNull(findText(discover.discoverContainer, "New Venues"));
        // each section was filled from its data_url: the featured events are the server's
        assertNotNull(findText(discover.discoverContainer, server.event(firstFeaturedEvent(), null).get("name").getAsString()));

        // The "View all" control is looked up in the section title's direct parent; if the title
        // were nested deeper in the header layout, `findViewById` would return null here.
        View header = (View) featured.getParent();
        header.findViewById(R.id.view_all_tv).performClick();
        Intent viewAll = shadowOf(main).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), viewAll.getComponent().getClassName());
        // The started list screen receives the featured section's data URL for city 1, so it loads
        // the same query the section showed.
        assertTrue(viewAll.getStringExtra("extra_data_url").endsWith("v2/cities/1/events?is_featured=true"));

        // Saving a new city is enough to make the fragment reload its sections; after `settle()`
        // the test expects `loadedCityId` to be 2 and the toolbar title to show the new city.
        repository.saveCity(city("Hamburg"));
        settle();
        assertEquals(Integer.valueOf(2), discover.loadedCityId);
        assertNotNull(findText(discover.discoverContainer, "Featured Events"));
        assertEquals("Hamburg", ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.title_tv)).getText().toString());
    }

    /**
     * Asks the server directly for the same featured-events page the section used and returns the
     * first event's id, so the assertion above compares against server data rather than a
     * hard-coded name.
     */
    private int firstFeaturedEvent() {
        return repository.api.getEventsPage(server.baseUrl() + "v2/cities/1/events?is_featured=true", true)
                .blockingFirst().getData().get(0).getId();
    }

    @Test
    public void debugMenuSetsTheApiUrlAndTheClientIsRebuiltForIt() {
        // A second server, separate from `server`, so the test can tell which one a request
        // actually reached; the finally block stops it even when an assertion fails.
        ApiServer other = ApiServer.start(0);
        try {
            MainActivity main = launchReturning();
            assertNotNull(main.toolbar.getMenu().findItem(R.id.action_override_api_url));
            main.onOptionsItemSelected(new RoboMenuItem(R.id.action_override_api_url));
            AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = choices.getListView();
            // Clicks the fourth entry of the URL choices; `getChildAt(3)` needs at least four
            // laid-out rows. That entry opens a second dialog holding a text field for a custom
            // URL.
            list.performItemClick(list.getChildAt(3), 3, 3);
            settle();
            AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText url = (EditText) findEditText(custom.getWindow().getDecorView());
            url.setText(other.baseUrl());
            custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(other.baseUrl(), repository.getApiUrlOverride());

            // the next start builds the client for the chosen URL
            Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            settle();
            // Sending feedback after the restart proves the client was rebuilt: the request lands
            // on `other`, and the original server records none.
            repository.api.sendFeedback("via the chosen server").blockingFirst();
            assertEquals(1, other.feedback().size());
            assertEquals(0, server.feedback().size());
        } finally {
            other.stop();
        }
    }

    static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
