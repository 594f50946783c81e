/*
 * Drives the club screens end to end under Robolectric. Most tests open MainActivity through
 * openTab and act on real views, or build a screen directly from an intent. Each action is
 * followed by settle so queued work finishes before the test checks the screen, the intents
 * started or the data stored on the test server. The main field is written by openTab and read by
 * openMap and the test bodies, so openTab must run first. Screens that return a result are built
 * by hand from the intent MainActivity fired, and their result is handed back with receiveResult.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.torsatia.AppTest;
import me.torsatia.R;
import me.torsatia.android.ui.adapter.items.RequestAClubItem;
import me.torsatia.android.ui.adapter.items.VenueItem;
import me.torsatia.android.ui.views.FilterView;
import me.torsatia.lib.api.DiscoverSection;
import me.torsatia.lib.api.Filters;

@RunWith(RobolectricTestRunner.class)
public class ClubsJobsTest extends AppTest {

    /**
     * Written by openTab and shared with openMap and the test bodies. It stays null until openTab
     * runs, so calling openMap first would throw a NullPointerException at main.getApplication().
     */
    private MainActivity main;

    /** A returning visitor with Berlin chosen: the launcher, switched to the given tab. */
    private MainActivity openTab(MainActivity.Tab tab) {
        // Each call replaces any earlier activity held in main. The tab is picked by position
        // tab.getValue(), and settle then lets the fragment attach and load before the caller
        // reads pagerAdapter.
        main = launchReturning();
        main.tabLayout.getTabAt(tab.getValue()).select();
        settle();
        return main;
    }

    private VenuesFragment openVenuesTab() {
        // The fragment comes from the main pager adapter after the switch and settle, so its
        // adapter already holds the loaded city list.
        return openTab(MainActivity.Tab.VENUES).pagerAdapter.venuesFragment;
    }

    private static List<String> names(VenuesFragment fragment) {
        // Keeps only VenueItem rows, in adapter order, and skips any other row such as the
        // trailing RequestAClubItem, so a test can compare against a plain list of names. An
        // adapter with no venue rows gives an empty list, which is what the empty-result test
        // checks.
        List<String> out = new ArrayList<>();
        for (Object item : fragment.adapter.getItems()) {
            if (item instanceof VenueItem) out.add(((VenueItem) item).getVenue().getName());
        }
        return out;
    }

    /** The row at position, scrolled into a laid-out list. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // RecyclerView binds holders only for positions that are laid out. The list is therefore
        // scrolled, then measured and laid out at a fixed 1080 by 1920 pixel size. Without this,
        // findViewHolderForAdapterPosition returns null and the caller's click would hit null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static FilterView chip(View root, String text) {
        // Searches the view tree depth-first and returns the first FilterView whose button text
        // equals text exactly. Children are visited in index order. It returns null when nothing
        // matches, for example a label with different case, and the caller's click then throws.
        if (root instanceof FilterView && text.equals(((FilterView) root).filterButtonText.getText().toString())) {
            return (FilterView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                FilterView found = chip(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(android.widget.EditText field, String text) throws InterruptedException {
        // Sets the text, then settles, waits past the debounce and settles again. Sleeping 400 ms
        // against a 200 ms debounce leaves the timer expired, and the second settle runs the
        // delayed work it queued, such as building the suggestion menu.
        field.setText(text);
        settle();
        Thread.sleep(400); // the screen's 200 ms debounce
        settle();
    }

    /** The map shown from the VENUES tab's menu, drawn from the loaded Berlin venues. */
    private GoogleMap openMap(VenuesFragment fragment) {
        // Grants fine location and feeds a GPS fix at Hamburg (53.55, 9.99) before the map opens.
        // The device then sits in a different city from the chosen Berlin, and the my-location
        // step of the map test depends on that to get the switch-city dialog.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location hamburg = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        hamburg.setLatitude(53.55);
        hamburg.setLongitude(9.99);
        hamburg.setTime(System.currentTimeMillis());
        android.location.LocationManager locations = (android.location.LocationManager)
                main.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(hamburg);
        // The map opens through the toolbar menu item. The visibility assertion fails the test
        // here, before the map field is returned, if the container did not appear.
        main.toolbar.getMenu().performIdentifierAction(R.id.action_map, 0);
        settle();
        assertEquals(View.VISIBLE, fragment.mapContainer.getVisibility());
        return fragment.map;
    }

    private static Marker marker(GoogleMap map, String title) {
        // A linear search by exact title that returns null when nothing matches. Cluster markers,
        // whose title is null, never match because title.equals(null) is false.
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    private static List<String> titles(GoogleMap map) {
        // The titles are sorted so the comparison does not depend on the order the markers were
        // added.
        List<String> out = new ArrayList<>();
        for (Marker marker : map.getMarkers()) out.add(marker.getTitle());
        java.util.Collections.sort(out);
        return out;
    }

    // the VENUES tab lists the city's clubs; the filters screen's choice comes back and reloads it.
    @Test
    public void venuesTabListsClubsAndAppliesTheFiltersScreensChoice() {
        // The VENUES tab for Berlin yields three clubs in this order, and the adapter ends with
        // the request-a-club row after them.
        VenuesFragment fragment = openVenuesTab();
        assertEquals(List.of("Cloud Garden Rooftop", "Riverside Club", "Tresor Halle"), names(fragment));
        assertTrue(fragment.adapter.getItem(fragment.adapter.getItemCount() - 1) instanceof RequestAClubItem);
        ((VenuesFragment.VenuesAdapter.VenueVH) row(fragment.recyclerView, 2)).touchMask.performClick();
        // Position 2 is Tresor Halle, the third venue row. Its touch mask starts the details
        // screen with a plain start, so the intent is read from the ordinary started-activity
        // queue.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), details.getComponent().getClassName());

        // The all-filters chip starts VenueFiltersActivity for a result, so its intent is read
        // from the for-result queue. The screen is then built by hand from that intent.
        fragment.allFilters.mainContainer.performClick();
        Intent filtersIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VenueFiltersActivity.class.getName(), filtersIntent.getComponent().getClassName());
        VenueFiltersActivity filters = Robolectric.buildActivity(VenueFiltersActivity.class, filtersIntent).setup().get();
        settle();
        // Choosing the Kreuzberg chip narrows the match count to one club. The submit label shows
        // that count through show_results_x with the argument "1".
        chip(filters.filtersContainer, "Kreuzberg").mainContainer.performClick();
        settle();
        assertEquals(filters.getString(R.string.show_results_x, "1"), filters.submitText.getText().toString());
        filters.findViewById(R.id.submit_container).performClick();
        // The filters screen's result code and intent are handed to main under the request intent
        // it was started with. That delivery is what makes the fragment reload with the new
        // filter.
        shadowOf(main).receiveResult(filtersIntent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        settle();
        // Only Riverside Club is in Kreuzberg, and the all-filters chip now shows itself as
        // active.
        assertEquals(List.of("Riverside Club"), names(fragment));
        assertTrue(fragment.allFilters.active);
    }

    // Filter rules: the "new" and "featured" chips add up; with no match the empty text shows.
    @Test
    public void newChipFiltersAndAnEmptyResultShowsTheEmptyText() {
        VenuesFragment fragment = openVenuesTab();
        // The new chip on its own leaves only Riverside Club and marks the chip active.
        fragment.newFilter.mainContainer.performClick();
        settle();
        assertEquals(List.of("Riverside Club"), names(fragment));
        assertTrue(fragment.newFilter.active);

        fragment.featuredFilter.mainContainer.performClick(); // no club is both new and featured
        settle();
        // With both chips on, a club must pass both, so no venue row remains and the empty text is
        // shown in place of the list.
        assertTrue(names(fragment).isEmpty());
        assertEquals(View.VISIBLE, fragment.emptyText.getVisibility());
    }

    // a discover section's "view all" opens VenuesActivity on the section's data URL.
    @Test
    public void viewAllOpensTheSectionsVenues() {
        // Called only so the app is launched and settled. The fragment it returns is not used.
        openVenuesTab();
        String dataUrl = null;
        // Reads the discover sections for argument 1 straight from the API. When more than one
        // section is of VENUE type, the last one's data URL wins.
        for (DiscoverSection section : repository.api.getDiscover(1).blockingFirst()) {
            if (section.type == DiscoverSection.Type.VENUE) dataUrl = section.getDataUrl();
        }
        assertNotNull(dataUrl);
        // The title text and the empty Filters are just inputs. What the check depends on is the
        // data URL, whose results hold the single club asserted below.
        VenuesActivity activity = Robolectric.buildActivity(VenuesActivity.class,
                VenuesActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "New clubs", dataUrl, new Filters()))
                .setup().get();
        settle();
        VenuesFragment fragment = (VenuesFragment) activity.getSupportFragmentManager().findFragmentByTag("VenuesListFragment");
        assertEquals(List.of("Riverside Club"), names(fragment));
    }

    // the map from the menu, a tapped marker's info overlay opening the club, "search this area", my location.
    @Test
    public void mapShowsMarkersInfoOverlayAndSearchesTheVisibleArea() {
        VenuesFragment fragment = openVenuesTab();
        GoogleMap map = openMap(fragment);
        // At the opening zoom each of the three Berlin venues has its own titled marker, matching
        // the list tab.
        assertEquals(List.of("Cloud Garden Rooftop", "Riverside Club", "Tresor Halle"), titles(map));

        map.performMarkerClick(marker(map, "Tresor Halle"));
        settle();
        assertEquals(View.VISIBLE, fragment.infoView.getVisibility());
        // Intents left over from earlier steps are cleared, so the next intent read is the one the
        // info overlay starts.
        shadowOf(main).clearNextStartedActivities();
        fragment.infoView.mainLayout.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), details.getComponent().getClassName());

        // The search button stays hidden until the camera moves. Dragging to Hamburg shows it, and
        // tapping it replaces the markers with those found in the visible region, here the two
        // Hamburg clubs.
        assertEquals(View.GONE, fragment.searchThisAreaButton.getVisibility());
        map.performDrag(new LatLng(53.56, 9.965)); // to Hamburg
        settle();
        assertEquals(View.VISIBLE, fragment.searchThisAreaButton.getVisibility());
        fragment.searchThisAreaButton.performClick();
        settle();
        assertEquals(List.of("Bunker Hall", "Harbour Jazz Cellar"), titles(map));

        // the device is in Hamburg: the my-location button offers to switch the city
        map.performMyLocationButtonClick();
        settle();
        // The latest dialog is the city-switch prompt raised by the Hamburg location. Confirming
        // it changes the repository's selected city.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Hamburg", repository.discoData.selectedCity.getName());
    }

    // Marker and cluster selection: a new tap resets the old marker; a cluster swallows the selection.
    @Test
    public void markerSelectionMovesAndIsDroppedWhenClustered() {
        VenuesFragment fragment = openVenuesTab();
        GoogleMap map = openMap(fragment);
        Marker tresor = marker(map, "Tresor Halle");
        // Selection shows in the icon width, because the selected icon is drawn wider than the
        // plain one. The plain bitmap is kept so the later reset can be checked against its width.
        android.graphics.Bitmap plain = tresor.getIcon().bitmap;
        map.performMarkerClick(tresor);
        settle();
        assertTrue(tresor.getIcon().bitmap.getWidth() > plain.getWidth());
        // Tapping another marker restores Tresor Halle to its plain width and moves selectedMarker
        // to Riverside Club.
        map.performMarkerClick(marker(map, "Riverside Club"));
        settle();
        assertEquals(plain.getWidth(), tresor.getIcon().bitmap.getWidth());
        assertEquals("Riverside Club", fragment.selectedMarker.getTitle());

        // zoomed out over the country, "search this area" finds five clubs that sit in one cluster
        map.moveCamera(CameraUpdateFactory.zoomTo(3));
        // Dragging reveals the search button. At zoom 3 the five clubs found sit close enough to
        // merge into a single cluster marker, and that marker has no title.
        map.performDrag(new LatLng(51.0, 11.5));
        settle();
        fragment.searchThisAreaButton.performClick();
        settle();
        assertEquals(1, map.getMarkers().size());
        assertNull(map.getMarkers().get(0).getTitle());
        // zoomed in on Berlin the clubs stand apart; a selected club merged back into a cluster loses the selection
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.5, 13.43), 12));
        // Zoomed to 12 over Berlin, Tresor Halle has its own marker again and can be selected.
        settle();
        map.performMarkerClick(marker(map, "Tresor Halle"));
        settle();
        assertEquals("Tresor Halle", fragment.selectedMarker.getTitle());
        // Zooming back out to 3 merges it into the one cluster. The fragment then sets
        // selectedMarker to null instead of keeping a marker that is no longer on the map.
        map.moveCamera(CameraUpdateFactory.zoomTo(3));
        settle();
        assertEquals(1, map.getMarkers().size());
        assertNull(fragment.selectedMarker);
    }

    // the list's last row opens feedback prefilled for the city, with venue suggestions.
    @Test
    public void requestAClubRowOpensFeedbackWithSuggestions() throws Exception {
        VenuesFragment fragment = openVenuesTab();
        // The request-a-club row is always the adapter's last item, after every venue row.
        int last = fragment.adapter.getItemCount() - 1;
        ((VenuesFragment.VenuesAdapter.RequestAClubVH) row(fragment.recyclerView, last)).touchMask.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from the intent the row started. Its prefill contains the city name,
        // and the send button starts disabled while only the prefill is present.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        String prefill = feedback.feedbackText.getText().toString();
        assertTrue(prefill, prefill.contains("Berlin"));
        assertFalse(feedback.submitBtn.isEnabled());
        // Typing "Tresor" after the prefill fires the debounced lookup. The suggestion menu's item
        // 1 holds a submenu listing matching venues as "name (city)".
        type(feedback.feedbackText, prefill + "Tresor");
        assertNotNull(feedback.suggestionMenu);
        assertEquals("Tresor Halle (Berlin)", feedback.suggestionMenu.getMenu().findItem(1).getSubMenu().getItem(0).getTitle().toString());

        // Sending posts the whole text, prefill included, as the message field. Success finishes
        // the activity.
        feedback.submitBtn.performClick();
        settle();
        assertEquals(prefill + "Tresor", server.feedback().get(0).get("message").getAsString());
        assertTrue(feedback.isFinishing());
    }

    // the ACCOUNT tab's feedback row; an empty message can't be sent; a typed one is stored.
    @Test
    public void accountFeedbackRowSendsFeedback() throws Exception {
        openTab(MainActivity.Tab.ACCOUNT);
        // The feedback row starts FeedbackActivity without a result, so its intent is taken from
        // the plain started queue.
        main.findViewById(R.id.feedback_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertFalse(feedback.submitBtn.isEnabled());
        type(feedback.feedbackText, "More techno please");
        assertTrue(feedback.submitBtn.isEnabled());
        // Clearing the override and rebuilding the API client moves requests away from the test
        // server, so the send fails. The toast reports it, the screen stays open and the text is
        // kept.
        repository.setApiUrlOverride(null);
        repository.refreshApiClient(); // offline: the failure is told and the text stays to send again
        feedback.submitBtn.performClick();
        settle();
        assertEquals(feedback.getString(R.string.could_not_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // Pointing back at the test server and rebuilding the client lets the retry reach it. The
        // message sits at index 0 because the failed send stored nothing.
        repository.setApiUrlOverride(server.baseUrl());
        repository.refreshApiClient();
        feedback.submitBtn.performClick();
        settle();
        assertEquals("More techno please", server.feedback().get(0).get("message").getAsString());
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        // Clearing the text disables the send button again.
        type(feedback.feedbackText, "");
        assertFalse(feedback.submitBtn.isEnabled());
    }

    // the details of a club: events, photos, bottle menu, floor plan, Street View, directions, favorite, share.
    @Test
    public void venueDetailsShowInfoDirectionsFavoriteAndShare() {
        // Logging in makes the favorite action write to the server for the current user's id.
        logIn();
        // as a club row builds it (VenuesFragment.openVenueDetails)
        Intent intent = VenueDetailsActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(),
                repository.api.getVenueByID(1).blockingFirst());
        VenueDetailsActivity details = Robolectric.buildActivity(VenueDetailsActivity.class, intent).setup().get();
        settle();
        // events tab: the club's upcoming events
        VenueEventsFragment events = ((VenueDetailsActivity.VenuePagerAdapter) details.viewPager.getAdapter()).eventsFragment;
        List<String> eventNames = new ArrayList<>();
        for (int i = 0; i < events.adapter.getItemCount(); i++) {
            if (events.adapter.getEvent(i) != null) eventNames.add(events.adapter.getEvent(i).getHeadline());
        }
        assertEquals(List.of("Techno Thursday", "Weekend Marathon"), eventNames);
        assertEquals(2, details.sliderView.getChildCount()); // photos slider
        // Page 1 of the pager is the info tab, which holds the bottle menu, floor plan and
        // panorama buttons.
        details.viewPager.setCurrentItem(1);
        settle();
        // info tab: bottle menu, floor plan and Street View
        details.findViewById(R.id.bottle_menu_btn).performClick();
        // Both image buttons start an image viewer with an image_urls list. Only the end of the
        // URL is checked, so the server host does not matter.
        Intent menuImages = shadowOf(details).getNextStartedActivity();
        assertTrue(menuImages.getStringArrayListExtra("image_urls").get(0).endsWith("/images/venues/1-menu.jpg"));
        details.findViewById(R.id.floor_plan_btn).performClick();
        assertTrue(shadowOf(details).getNextStartedActivity().getStringArrayListExtra("image_urls").get(0).endsWith("1-floor.jpg"));
        details.findViewById(R.id.pano_btn).performClick();
        Intent pano = shadowOf(details).getNextStartedActivity();
        // The panorama screen is built from the started intent. Its fragment's view is a TextView
        // whose text names the pano id.
        PanoActivity panoActivity = Robolectric.buildActivity(PanoActivity.class, pano).setup().get();
        assertEquals("Street View: pano-tresor", ((TextView) panoActivity.panoFragment.getView()).getText().toString());
        TextView address = details.findViewById(R.id.address_tv);
        assertTrue(address.getText().toString().contains("Koepenicker Str. 70"));

        // a device with the maps app
        android.content.ComponentName mapsApp = new android.content.ComponentName("com.google.android.apps.maps", "Maps");
        // The maps component is registered with an ACTION_VIEW filter for https, so the directions
        // intent resolves to an app on the device. Any failure while registering is rethrown as an
        // AssertionError and fails the test.
        shadowOf(details.getPackageManager()).addActivityIfNotPresent(mapsApp);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        try {
            shadowOf(details.getPackageManager()).addIntentFilterForActivity(mapsApp, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        details.findViewById(R.id.address_container).performClick();
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertNotNull(directions);
        // The directions intent's data string carries the venue's place id.
        assertTrue(directions.getDataString().contains("place-1"));

        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) details.findViewById(R.id.the_toolbar)).getMenu();
        // The flag is read from the server for this user both before and after the menu action.
        // The check therefore holds whatever state the data starts in, since the action must flip
        // it.
        int userId = ((me.torsatia.lib.api.UserDetails) repository.getUserDetails().get()).getId();
        boolean favorited = server.venue(1, userId).get("is_favorited").getAsBoolean();
        menu.performIdentifierAction(R.id.action_favorite, 0);
        settle();
        assertEquals(!favorited, server.venue(1, userId).get("is_favorited").getAsBoolean());

        menu.performIdentifierAction(R.id.action_share, 0);
        settle();
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text carries the venue path URL-encoded: venues%2F1 is venues/1.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("venues%2F1"));
    }
}
