/*
 * Checks how the launcher handles push messages from DiscoFCMService, intents with deep-link and
 * shortcut extras, and the shortcut declared for the launcher. It also checks LinkUtils' parsing
 * of link paths and parameter objects. Push tests feed RemoteMessages built by message() straight
 * into the service and inspect the shadow NotificationManager; a notification's content intent is
 * then launched through launch() as a tap would. Intent tests read what MainActivity started next
 * and which tab it shows. Later intents go to the same running activity by pausing it, passing a
 * new intent and resuming it.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

import com.google.firebase.messaging.RemoteMessage;

import me.torsatia.AppTest;
import me.torsatia.android.DiscoFCMService;
import me.torsatia.android.util.LinkUtils;

/** Push notifications, deep links and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinksTest extends AppTest {

    /** A returning user in Berlin, as the launcher is started with this intent. */
    ActivityController<MainActivity> launch(Intent intent) {
        // The user state has to exist before setup() creates the activity from the intent;
        // settle() then runs before the caller inspects the result.
        returningUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Builds a message from the Bundle keys RemoteMessage reads: a sender, a notification title
     * and body, then extra data as key/value pairs. The arguments must come in pairs, because an
     * odd count makes keysAndValues[i + 1] throw ArrayIndexOutOfBoundsException. A later key
     * replaces an earlier one, including the fixed keys.
     */
    static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "fcm-sender");
        bundle.putString("gcm.notification.title", "Tonight");
        bundle.putString("gcm.notification.body", "Doors open at 11");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushNotificationOpensItsEventInTheLauncher() {
        logIn();
        DiscoFCMService service = Robolectric.setupService(DiscoFCMService.class);
        // The service is called directly, as FCM would call it; event_id 3 travels as data, not as
        // part of the displayed text.
        service.onMessageReceived(message("event_id", "3"));

        // The message posts notification id 0 on the general channel, titled from the message's
        // notification title.
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertNotNull(notification);
        assertEquals("general", notification.getChannelId());
        assertEquals("Tonight", shadowOf(notification).getContentTitle().toString());
        // The content intent targets the launcher, not the details screen; launching it shows
        // MainActivity opening event 3 itself and selecting the EVENTS tab.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        MainActivity main = launch(opened).get();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("arg_target_event_id", 0));
        assertEquals(MainActivity.Tab.EVENTS, main.currentTab);
    }

    @Test
    public void pushMessageIsDroppedWhenLoggedOutOrSwitchedOff() {
        DiscoFCMService service = Robolectric.setupService(DiscoFCMService.class);
        // With no login yet, nothing may be posted.
        service.onMessageReceived(message("event_id", "3"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        logIn();
        repository.setNotificationsEnabled(false); // the ACCOUNT tab's switch, off
        // Logged in but switched off, so still nothing is posted.
        service.onMessageReceived(message("event_id", "3"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void newPushTokenIsRegisteredForTheUser() {
        logIn();
        DiscoFCMService service = Robolectric.setupService(DiscoFCMService.class);
        // The new token is sent to the server and stored on the logged-in user's record as
        // android_device_token.
        service.onNewToken("push-token-1");
        settle();
        int userId = repository.getUserDetails().get().getId();
        assertEquals("push-token-1", server.user(userId).get("android_device_token").getAsString());
    }

    @Test
    public void deepLinkAndShortcutExtrasOpenTheirScreens() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The path cities/2/venues selects city 2 in the repository and opens the VENUES tab.
        link.putExtra("deeplink_path", "cities/2/venues");
        ActivityController<MainActivity> controller = launch(link);
        MainActivity main = controller.get();
        assertEquals("Hamburg", repository.observeSelectedCity().blockingFirst().getName());
        assertEquals(MainActivity.Tab.VENUES, main.currentTab);

        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        shortcut.putExtra("shortcut-screen", "favorites");
        // Calling pause, newIntent and resume delivers the intent to the same running activity, as
        // happens when the app is already in front.
        controller.pause().newIntent(shortcut).resume();
        settle();
        // The favorites shortcut lands on the ACCOUNT tab and starts FavoritesActivity on top of
        // it.
        assertEquals(MainActivity.Tab.ACCOUNT, main.currentTab);
        assertEquals(FavoritesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // an id that is no number opens nothing
        Intent badVenue = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        badVenue.putExtra("venue_id", "x");
        controller.pause().newIntent(badVenue).resume();
        settle();
        // getNextStartedActivity removes what it returns, so the Favorites start was consumed
        // above, and null here means the non-numeric id started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent venue = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        venue.putExtra("venue_id", "2");
        controller.pause().newIntent(venue).resume();
        settle();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), details.getComponent().getClassName());
        // A numeric venue_id opens that venue's details, with the id passed on as an int.
        assertEquals(2, details.getIntExtra(VenueDetailsActivity.ARG_TARGET_VENUE_ID, 0));
    }

    @Test
    public void declaredShortcutStartedAsTheLauncherDoesOpensItsScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher's meta-data names the shortcuts XML resource, so the declared shortcut
        // itself is read instead of a hand-built intent.
        ActivityInfo launcher = app.getPackageManager().getActivityInfo(
                new ComponentName(app, MainActivity.class), PackageManager.GET_META_DATA);
        XmlResourceParser parser = app.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        int event;
        // Advances the parser to the first intent start tag, or to the document end, leaving it
        // where Intent.parseIntent expects an intent element.
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.START_TAG && "intent".equals(parser.getName()))) { }
        Intent shortcut = Intent.parseIntent(app.getResources(), parser, Xml.asAttributeSet(parser));
        assertEquals("bookings", shortcut.getStringExtra("shortcut-screen"));

        // The flags start MainActivity in a fresh task, as a launcher shortcut does, and the
        // bookings extra picks the BOOKINGS tab.
        MainActivity main = launch(shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)).get();
        assertEquals(MainActivity.Tab.BOOKINGS, main.currentTab);
    }

    @Test
    public void linkPathsAndBranchParamsReachTheirCallbacks() throws Exception {
        List<String> opened = new ArrayList<>();
        // Each callback records its kind and id, so the list shows both which method fired and in
        // what order.
        LinkUtils.LinkParseCallback callback = new LinkUtils.LinkParseCallback() {
            public void openEvent(String id) { opened.add("event " + id); }
            public void openVenue(String id) { opened.add("venue " + id); }
            public void openTableRes(String id) { opened.add("table " + id); }
            public void openGuestAdmission(String id) { opened.add("guest " + id); }
            public void openTicket(String id) { opened.add("ticket " + id); }
            public void openEventList(String id) { opened.add("list " + id); }
            public void openArtist(String id) { opened.add("artist " + id); }
            public void openEvents(String id) { opened.add("city events " + id); }
            public void openVenues(String id) { opened.add("city venues " + id); }
        };
        // The first nine paths reach one callback each. A leading slash, a non-numeric id and a
        // full URL match nothing, so the twelve paths add nine entries.
        for (String path : new String[] {"events/12", "venues/3", "table-reservations/5", "guest-admissions/6",
                "ticket-orders/7", "event_lists/8", "artists/9", "cities/2/events", "cities/2/venues",
                "/events/12", "events/12-b", "https://example.com/events/12"}) {
            LinkUtils.parseLink(path, callback);
        }
        // With both venue_id and event_id present, only the event is opened, so this call adds one
        // entry; the artist-only object adds the last entry.
        LinkUtils.parseBranchParams(new JSONObject("{\"venue_id\":\"3\",\"event_id\":\"12\"}"), callback);
        LinkUtils.parseBranchParams(new JSONObject("{\"artist_id\":\"9\"}"), callback);
        assertEquals(List.of("event 12", "venue 3", "table 5", "guest 6", "ticket 7", "list 8", "artist 9",
                "city events 2", "city venues 2", "event 12", "artist 9"), opened);
    }
}
