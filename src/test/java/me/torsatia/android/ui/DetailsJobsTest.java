/*
 * Exercises the event, artist, sharing and favorites screens under Robolectric against the test
 * server held by the base class. Screens are started with start, either from an activity's own
 * factory intent or from the intent the previous screen fired, which next pops. Every action that
 * reaches the network is followed by settle before its results are read. Tests check both the
 * screen and what the server stored, through server.event or the API. Each test calls logIn before
 * opening any screen, except loggedOutHidesFavoriteAndGoing, which skips it to see the logged-out
 * screens.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import me.torsatia.AppTest;
import me.torsatia.R;
import me.torsatia.lib.api.Event;

/** Event and artist details, favorite, going, share and the favorites list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest extends AppTest {

    private static EventDetailsActivity openEvent(int id) {
        // Opens the event screen from an id-only intent, so the activity loads the event itself
        // from the server.
        return start(EventDetailsActivity.class, EventDetailsActivity.createIntentWithId(RuntimeEnvironment.getApplication(), id));
    }

    private static Intent next(Activity activity) {
        // Pops the next started intent. Each call consumes one, so repeated calls return intents
        // in start order and null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void select(EventDetailsActivity activity, int itemId) {
        // Calls onOptionsItemSelected directly with the item taken from the activity's own
        // inflated menu. It then settles so the server call and the resulting menu update
        // complete.
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(itemId));
        settle();
    }

    /** Whether the server now holds an RSVP of user 1 for the event. */
    private boolean serverHasRsvp(int eventId) {
        // Reads the event as user 1 sees it and scans its _user_bookings. Only a booking typed
        // manual-rsvps counts, so an event with only other booking types gives false.
        for (JsonElement b : server.event(eventId, 1).getAsJsonArray("_user_bookings")) {
            if ("manual-rsvps".equals(b.getAsJsonObject().get("type").getAsString())) return true;
        }
        return false;
    }

    private static int background(View view) {
        // Returns the drawable resource the background was created from. Tests tell the going and
        // not-going states apart by that resource id instead of by pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    // the event with its venue, artists, friends going and image; who's going; the photo pager;
    // live stream and external tickets open in a custom tab.
    @Test
    public void viewEvent() {
        logIn();
        // Event 101 is at Tresor Halle in Berlin, lists two artists and starts with a going count
        // of 42.
        EventDetailsActivity activity = openEvent(101);
        assertEquals("Techno Thursday", activity.headline.getText().toString());
        assertEquals("Tresor Halle, Berlin", activity.clubName.getText().toString());
        assertEquals(2, activity.artistsContainer.getChildCount());
        assertEquals("42", activity.totalNumText.getText().toString());

        activity.clubName.performClick();
        assertEquals(VenueDetailsActivity.class.getName(), next(activity).getComponent().getClassName());

        activity.eventImage.performClick();
        Intent photos = next(activity);
        assertEquals(FullScreenImagePagerActivity.class.getName(), photos.getComponent().getClassName());
        // The pager built from the image's intent holds one page for this event.
        FullScreenImagePagerActivity pager = start(FullScreenImagePagerActivity.class, photos);
        assertEquals(1, pager.viewPager.getAdapter().getCount());

        // friends 2 (Anna) and 3 (Ben) go to event 101
        activity.friendsAttendingView.touchMask.performClick();
        Intent whosGoing = next(activity);
        assertEquals(WhosGoingActivity.class.getName(), whosGoing.getComponent().getClassName());
        WhosGoingActivity going = start(WhosGoingActivity.class, whosGoing);
        // The who's-going list shows the two friends attending event 101.
        assertEquals(2, going.friendsRecyclerView.getAdapter().getItemCount());

        // Event 110 has a live stream. Its stream and tickets actions both start VIEW intents on
        // external URLs that carry the custom-tabs session extra, which asks for a custom tab. For
        // event 101 the tickets action opens TicketSelectActivity instead.
        EventDetailsActivity streamed = openEvent(110);
        assertEquals(View.VISIBLE, streamed.livestreamAction.getVisibility());
        streamed.livestreamAction.mainLayout.performClick();
        Intent live = next(streamed);
        assertEquals(Intent.ACTION_VIEW, live.getAction());
        assertEquals("https://live.example/isar-deep", live.getDataString());
        assertTrue(live.hasExtra("android.support.customtabs.extra.SESSION"));
        streamed.ticketsAction.mainLayout.performClick();
        assertEquals("https://tickets.example/isar-deep", next(streamed).getDataString());
    }

    // Rule: the booking actions shown follow what the event offers, and each opens its own screen.
    @Test
    public void bookingActionsFollowWhatTheEventOffers() {
        logIn();
        EventDetailsActivity all = openEvent(101); // guest list, tickets and tables
        assertEquals(View.VISIBLE, all.guestlistAction.getVisibility());
        assertEquals(View.VISIBLE, all.ticketsAction.getVisibility());
        assertEquals(View.VISIBLE, all.bottleServiceAction.getVisibility());
        assertEquals(View.GONE, all.livestreamAction.getVisibility());
        // Each click starts its own screen, and next pops the intents in start order, so each
        // check reads the intent its own click started.
        all.ticketsAction.mainLayout.performClick();
        assertEquals(TicketSelectActivity.class.getName(), next(all).getComponent().getClassName());
        all.guestlistAction.mainLayout.performClick();
        assertEquals(GuestlistCheckoutActivity.class.getName(), next(all).getComponent().getClassName());
        all.bottleServiceAction.mainLayout.performClick();
        assertEquals(TableSelectActivity.class.getName(), next(all).getComponent().getClassName());

        // Event 104 offers only the guest list, and event 107 offers only tickets.
        EventDetailsActivity guestListOnly = openEvent(104);
        assertEquals(View.VISIBLE, guestListOnly.guestlistAction.getVisibility());
        assertEquals(View.GONE, guestListOnly.ticketsAction.getVisibility());
        assertEquals(View.GONE, guestListOnly.bottleServiceAction.getVisibility());

        EventDetailsActivity ticketsOnly = openEvent(107);
        assertEquals(View.GONE, ticketsOnly.guestlistAction.getVisibility());
        assertEquals(View.VISIBLE, ticketsOnly.ticketsAction.getVisibility());
        assertEquals(View.GONE, ticketsOnly.bottleServiceAction.getVisibility());
    }

    // "I'm going" adds an RSVP on the server and counts the user in; tapping again removes it.
    @Test
    public void goingAndRemoveGoing() {
        logIn();
        EventDetailsActivity activity = openEvent(101);
        // The background resource marks the state: selector_option_rounded_rectangle means not
        // going and check_green_rounded_rectangle means going.
        assertEquals(R.drawable.selector_option_rounded_rectangle, background(activity.imGoingContainer));

        // Going adds a manual RSVP on the server and raises the count from 42 to 43. The second
        // tap removes it and the count drops back to 42.
        activity.imGoingText.performClick();
        settle();
        assertTrue(serverHasRsvp(101));
        assertEquals("43", activity.totalNumText.getText().toString());
        assertEquals(R.drawable.check_green_rounded_rectangle, background(activity.imGoingContainer));

        activity.imGoingText.performClick();
        settle();
        assertFalse(serverHasRsvp(101));
        assertEquals("42", activity.totalNumText.getText().toString());
        assertEquals(R.drawable.selector_option_rounded_rectangle, background(activity.imGoingContainer));

        // a reload shows what the server holds
        activity.imGoingText.performClick();
        settle();
        // The third tap leaves an RSVP on the server. A freshly opened screen for event 101 reads
        // it back and shows the going background.
        assertEquals(R.drawable.check_green_rounded_rectangle, background(openEvent(101).imGoingContainer));
    }

    // the favorite menu item favorites and unfavorites the event on the server.
    @Test
    public void favoriteAndUnfavoriteEvent() {
        logIn();
        EventDetailsActivity activity = openEvent(101);
        assertTrue(activity.optionsMenu.findItem(R.id.action_favorite).isVisible());
        // Event 101 starts unfavorited for user 1. The first select favorites it and the menu
        // title flips to unfavorite_title, and the second select reverses both.
        assertFalse(server.event(101, 1).get("is_favorited").getAsBoolean());

        select(activity, R.id.action_favorite);
        assertTrue(server.event(101, 1).get("is_favorited").getAsBoolean());
        assertEquals(activity.getString(R.string.unfavorite_title), activity.optionsMenu.findItem(R.id.action_favorite).getTitle().toString());

        select(activity, R.id.action_favorite);
        assertFalse(server.event(101, 1).get("is_favorited").getAsBoolean());
        assertEquals(activity.getString(R.string.favorite_title), activity.optionsMenu.findItem(R.id.action_favorite).getTitle().toString());
    }

    // Rule: favorite and going the server refuses (the session has expired) are undone on screen.
    @Test
    public void favoriteAndGoingRefusedByTheServerAreUndone() {
        logIn();
        EventDetailsActivity activity = openEvent(101);
        // With a token the server rejects, both calls fail. Any change shown before the reply must
        // be rolled back to the prior state.
        repository.setAuthToken("expired-token");
        select(activity, R.id.action_favorite);
        assertFalse(server.event(101, 1).get("is_favorited").getAsBoolean());
        assertFalse(activity.event.isFavorited());
        assertEquals(activity.getString(R.string.favorite_title), activity.optionsMenu.findItem(R.id.action_favorite).getTitle().toString());

        // After the refused going call, no RSVP is stored and the count stays 42. The spinner
        // hides and the text button returns with the not-going background.
        activity.imGoingText.performClick();
        settle();
        assertFalse(serverHasRsvp(101));
        assertEquals("42", activity.totalNumText.getText().toString());
        assertEquals(View.VISIBLE, activity.imGoingText.getVisibility());
        assertEquals(View.GONE, activity.imGoingProgress.getVisibility());
        assertEquals(R.drawable.selector_option_rounded_rectangle, background(activity.imGoingContainer));
    }

    // the artist opened from the event, its info and events tabs, the credit line,
    // SoundCloud, and the favorite button (the user's favorite already).
    @Test
    public void viewAndFavoriteArtist() {
        // a SoundCloud app is installed
        android.content.ComponentName soundcloud = new android.content.ComponentName("com.soundcloud.android", "com.soundcloud.android.Main");
        // Registers a handler for the soundcloud scheme so the intent started from the artist's
        // container resolves to an installed app. This is done before logIn and before any screen
        // opens.
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("soundcloud");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(soundcloud);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(soundcloud, filter);
        logIn();
        EventDetailsActivity event = openEvent(101);
        event.artistsContainer.getChildAt(0).performClick();
        Intent artistIntent = next(event);
        // The artist intent records the event it came from as prev_event_id. The 0 passed here is
        // only the fallback when the extra is missing.
        assertEquals(101, artistIntent.getIntExtra("prev_event_id", 0));

        ArtistDetailsActivity activity = start(ArtistDetailsActivity.class, artistIntent);
        ArtistDetailsActivity.ArtistPagerAdapter tabs = (ArtistDetailsActivity.ArtistPagerAdapter) activity.viewPager.getAdapter();
        // The artist screen has two tabs, info and events. The description, attribution line and
        // events list are read from the pager adapter's fragments.
        assertEquals(2, activity.tabLayout.getTabCount());
        TextViewCheck.text("Nova Kraft", activity.findViewById(R.id.artist_name));
        assertEquals("Berlin techno producer and resident DJ.", tabs.infoFragment.description.getText().toString());
        assertEquals("Artist bio", tabs.infoFragment.attributionText.getText().toString());
        // Nova Kraft plays events 103, 106 and 109 too
        assertTrue(tabs.eventsFragment.adapter.getItemCount() >= 3);

        assertEquals(View.VISIBLE, tabs.infoFragment.soundcloudContainer.getVisibility());
        tabs.infoFragment.soundcloudContainer.performClick();
        assertEquals("soundcloud://users:novakraft", next(activity).getDataString());

        // This artist starts as the user's favorite. The first click unfavorites it and the second
        // favorites it again, and each state is read back from the API rather than the screen.
        View favorite = activity.findViewById(R.id.favorite_button);
        assertEquals(View.VISIBLE, favorite.getVisibility());
        favorite.performClick();
        settle();
        assertFalse(repository.api.getArtist("1").blockingFirst().isFavorited());
        favorite.performClick();
        settle();
        assertTrue(repository.api.getArtist("1").blockingFirst().isFavorited());
    }

    // Rule: logged out, the event screen hides favorite, going and friends; the artist hides favorite.
    @Test
    public void loggedOutHidesFavoriteAndGoing() {
        EventDetailsActivity activity = openEvent(101);
        // Without a login the favorite menu item is hidden but share stays visible. Going and
        // friends attending are gone too.
        assertFalse(activity.optionsMenu.findItem(R.id.action_favorite).isVisible());
        assertTrue(activity.optionsMenu.findItem(R.id.action_share).isVisible());
        assertEquals(View.GONE, activity.imGoingContainer.getVisibility());
        assertEquals(View.GONE, activity.friendsAttendingView.getVisibility());

        // Artist 2 opened while logged out hides the favorite button but keeps the share button.
        ArtistDetailsActivity artist = start(ArtistDetailsActivity.class, ArtistDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "2"));
        TextViewCheck.text("DJ Lumen", artist.findViewById(R.id.artist_name));
        assertEquals(View.GONE, artist.findViewById(R.id.favorite_button).getVisibility());
        assertEquals(View.VISIBLE, artist.findViewById(R.id.share_button).getVisibility());
    }

    // share an event, a venue and an artist: the link is made and the share sheet started.
    @Test
    public void shareEventVenueAndArtist() {
        logIn();
        EventDetailsActivity event = openEvent(101);
        select(event, R.id.action_share);
        Intent share = next(event);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is a link whose $deeplink_path query parameter names the shared item,
        // here events/101.
        assertTrue(Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("$deeplink_path").equals("events/101"));

        VenueDetailsActivity venue = start(VenueDetailsActivity.class, VenueDetailsActivity.createIntentForId(RuntimeEnvironment.getApplication(), 1, false));
        // The venue screen is driven with a RoboMenuItem carrying only the share id, not an item
        // from an inflated menu.
        venue.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        settle();
        share = next(venue);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("venues/1", Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("$deeplink_path"));

        ArtistDetailsActivity artist = start(ArtistDetailsActivity.class, ArtistDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "1"));
        artist.findViewById(R.id.share_button).performClick();
        share = next(artist);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri link = Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("artists/1", link.getQueryParameter("$deeplink_path"));
        // The artist link also carries the sharer's id as user_id, "1" for the logged-in user.
        assertEquals("1", link.getQueryParameter("user_id"));
    }

    // the ACCOUNT tab's favorites row opens the favorites with the user's artist, venue and event; a pull refreshes them.
    @Test
    public void favoritesFromTheAccountTab() {
        logIn();
        MainActivity main = launchReturning();
        main.selectTab(MainActivity.Tab.ACCOUNT);
        settle();
        main.findViewById(R.id.favorite_places).performClick();
        Intent intent = next(main);
        assertEquals(FavoritesActivity.class.getName(), intent.getComponent().getClassName());

        FavoritesActivity activity = start(FavoritesActivity.class, intent);
        // The favorites fragment is found by type among the activity's fragments. If several
        // match, the last one is kept, and null fails the next assertion.
        FavoritesFragment favorites = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoritesFragment) favorites = (FavoritesFragment) f;
        }
        assertNotNull(favorites);
        assertEquals(View.GONE, favorites.loginContainer.getVisibility());
        // The login prompt is hidden and three sections are shown, one each for the favorite
        // artist, venue and event.
        assertEquals(3, favorites.favoritesContainer.getChildCount());
        Event favoriteEvent = null;
        // Keeps the last position that holds an event. The only favorite event is 102.
        for (int i = 0; i < favorites.adapter.getItemCount(); i++) {
            if (favorites.adapter.getEvent(i) != null) favoriteEvent = favorites.adapter.getEvent(i);
        }
        assertEquals(102, favoriteEvent.getId());

        // pull to refresh, the answers arriving off the main thread: the spinner stops and the sections stay
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        // With the IO scheduler override removed, IO work runs on real background threads, so one
        // settle may come too early. The loop settles until the spinner stops, up to 50 times,
        // then once more for the final view updates.
        favorites.swipeRefreshLayout.setRefreshing(true);
        favorites.loadFavorites();
        for (int i = 0; i < 50 && favorites.swipeRefreshLayout.isRefreshing(); i++) settle();
        settle();
        // After the refresh the spinner has stopped and the same three sections are still shown.
        assertFalse(favorites.swipeRefreshLayout.isRefreshing());
        assertEquals(3, favorites.favoritesContainer.getChildCount());
    }

    private static final class TextViewCheck {
        static void text(String expected, View view) {
            // Casts the view to TextView and compares its text. A view of any other type fails
            // with a ClassCastException.
            assertEquals(expected, ((android.widget.TextView) view).getText().toString());
        }
    }
}
