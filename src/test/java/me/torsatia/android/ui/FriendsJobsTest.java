/*
 * Robolectric tests drive the friends and account flows against the test server inherited from
 * AppTest. They cover the friends list with accept, ignore and remove, and a friend's profile.
 * They also cover finding friends through Facebook, device contacts or email and phone, contacting
 * support, the Facebook page link, and onboarding's friends step. Screens are reached from the
 * ACCOUNT tab of a logged-in MainActivity, and each started Intent is taken from Robolectric's
 * shadow and built with start(). After actions, server state is checked through FriendsFixtures.
 * ContactsProvider serves device contacts from an in-memory SQLite database registered under the
 * contacts authority.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import com.google.gson.JsonObject;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import me.torsatia.AppTest;
import me.torsatia.R;
import me.torsatia.lib.api.Friend;
import me.torsatia.stub.FriendsFixtures;

@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    /** Logged in: the launcher, switched to the ACCOUNT tab; returns the tab's view. */
    private MainActivity main;

    /**
     * Besides returning the tab's view, it stores the launched MainActivity in main, which
     * clickAccountRow and likeUsOnFacebook read afterwards. Each call logs in again and builds a
     * fresh MainActivity.
     */
    private View openAccountTab() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The tab position comes from Tab.ACCOUNT's value. Settling afterwards lets the settings
        // fragment have its view before it is returned.
        main.tabLayout.getTabAt(MainActivity.Tab.ACCOUNT.getValue()).select();
        settle();
        return main.pagerAdapter.settingsFragment.getView();
    }

    /** Clicks a row of the ACCOUNT tab and returns the Intent the app started for it. */
    private Intent clickAccountRow(int id) {
        View tab = openAccountTab();
        // Cleared first so the Intent returned is the one this click started, not one queued while
        // launching.
        shadowOf(main).clearNextStartedActivities();
        click(tab.findViewById(id));
        settle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks a view; ButterKnife's click debounce is reset first (its re-enabling post can be lost with a finished screen). */
    private static void click(View view) {
        enableClicks();
        view.performClick();
    }

    /** An app with an activity that answers the filter, as an installed mail or Facebook app would. */
    private static void installActivityFor(String packageName, IntentFilter filter) {
        // The component is named by the package plus ".Main". Adding the filter lets Intent
        // resolution against the shadow package manager find a handler for that action and scheme.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static IntentFilter filter(String action, String scheme) {
        // The DEFAULT category is added because an implicit Intent sent with startActivity only
        // matches activities whose filter declares it.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    /** Lays the list out and returns the row views on screen, in adapter order. */
    private static List<View> rows(RecyclerView rv) {
        // A single measure and layout at an exact 1080 by 8000 with no settle, so only rows
        // already in the adapter appear.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The text of each row: its name, or its header text. */
    private static List<String> rowTitles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) {
            TextView name = row.findViewById(R.id.user_name_tv);
            TextView header = row.findViewById(R.id.header_tv);
            // A name wins over a header text. A row with neither gives an empty string, which is
            // how the top "add more" row shows up as the first entry.
            out.add(name != null ? name.getText().toString() : header != null ? header.getText().toString() : "");
        }
        return out;
    }

    /**
     * Throws with the current titles instead of returning null, so a missing row fails with a
     * readable message.
     */
    private View row(RecyclerView rv, String name) {
        for (View row : rows(rv)) {
            TextView tv = row.findViewById(R.id.user_name_tv);
            if (tv != null && name.equals(tv.getText().toString())) return row;
        }
        throw new AssertionError("no row " + name + " in " + rowTitles(rv));
    }

    private List<String> myFriends() {
        List<String> out = new ArrayList<>();
        for (Friend f : repository.api.getMyFriends().blockingFirst()) out.add(f.getTitle());
        return out;
    }

    /** The ACCOUNT tab's friends row: the friends screen, loaded. */
    private FriendsActivity openFriends() {
        // Clicks the friends row, checks the target class and builds the screen from that Intent.
        Intent intent = clickAccountRow(R.id.friends_list_layout);
        assertEquals(FriendsActivity.class.getName(), intent.getComponent().getClassName());
        return start(FriendsActivity.class, intent);
    }

    private static FriendsFragment fragment(FriendsActivity activity) {
        return (FriendsFragment) activity.getSupportFragmentManager().findFragmentByTag("FriendsFragment");
    }

    /**
     * Reads disabled_tv, where a row shows its state text such as Accepted, Ignored, Invited or
     * Request sent.
     */
    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.disabled_tv)).getText().toString();
    }

    /** Friends screen: "add more" row, then the find screen. */
    private AddFriendsActivity openAddFriends() {
        FriendsActivity friends = openFriends();
        // Row 0 is the one carrying the add-more button.
        click(rows(fragment(friends).mRecyclerView).get(0).findViewById(R.id.add_more_friends_btn));
        Intent intent = shadowOf(friends).getNextStartedActivity();
        assertEquals(AddFriendsActivity.class.getName(), intent.getComponent().getClassName());
        return start(AddFriendsActivity.class, intent);
    }

    /**
     * Opens the add friends screen, clicks the option with this container id, checks that the
     * started Intent targets type, and builds that activity.
     */
    private <T extends Activity> T openFromAddFriends(int containerId, Class<T> type) {
        AddFriendsActivity add = openAddFriends();
        click(add.findViewById(containerId));
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    // ------------------------------------------------------------------ jobs

    /** ACCOUNT tab friends row: friends and requests; accept a request; remove a friend from the profile. */
    @Test
    public void friendsListAcceptAndRemove() {
        FriendsActivity activity = openFriends();
        RecyclerView rv = fragment(activity).mRecyclerView;
        // Rows in order: the add-more row, friends Anna and Ben, the Friend requests header, then
        // Clara's pending request.
        assertEquals(Arrays.asList("", "Anna Schmidt", "Ben Mueller", "Friend requests", "Clara Fischer"), rowTitles(rv));

        // Accepting sets the pair 1, 4 to FRIENDS on the server. Clara's row stays in place, now
        // reading Accepted.
        click(row(rv, "Clara Fischer").findViewById(R.id.accept_btn));
        settle();
        assertEquals("FRIENDS", FriendsFixtures.friendStatus(server, 1, 4));
        assertEquals("Accepted", status(row(rv, "Clara Fischer")));

        click(row(rv, "Anna Schmidt"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProfileActivity profile = start(ProfileActivity.class, intent);
        assertNotNull(profile.toolbar.getMenu().findItem(R.id.action_remove));
        // Remove is offered in the profile toolbar's menu. Choosing it finishes the profile with
        // RESULT_OK and sets the pair 1, 2 to NOT_FRIENDS.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove));
        settle();
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("NOT_FRIENDS", FriendsFixtures.friendStatus(server, 1, 2));

        // The profile's result is passed back to the friends screen by hand. The list then drops
        // Anna and the requests header, and Clara appears as a friend row.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(Arrays.asList("", "Ben Mueller", "Clara Fischer"), rowTitles(rv));
        // with no request left, friends still show as friend rows, without accept and ignore
        assertNull(row(rv, "Ben Mueller").findViewById(R.id.accept_btn));
    }

    /** A friend's row opens the profile with the attributes the server gives. */
    @Test
    public void friendsProfileShowsAttributes() {
        FriendsActivity activity = openFriends();
        click(row(fragment(activity).mRecyclerView, "Ben Mueller"));
        ProfileActivity profile = start(ProfileActivity.class, shadowOf(activity).getNextStartedActivity());
        // The title comes from the collapsing toolbar layout. Attributes are read as label=value
        // pairs and checked by containment, so their order and any extra attributes do not matter.
        assertEquals("Ben Mueller", profile.toolbarLayout.getTitle().toString());
        List<String> shown = new ArrayList<>();
        for (View row : rows(profile.attributesRecycler)) {
            shown.add(((TextView) row.findViewById(R.id.label_tv)).getText() + "=" + ((TextView) row.findViewById(R.id.value_tv)).getText());
        }
        assertTrue(shown.toString(), shown.contains("Friends=3"));
        assertTrue(shown.toString(), shown.contains("Rank=Bronze"));
    }

    /** Add friends, Facebook: connect the account, its friends who use the app show; add all. */
    @Test
    public void findFacebookFriendsConnectAndAddAll() {
        FriendsFixtures.deviceFacebookAccountIsUnlinked(server, com.facebook.login.LoginManager.STAND_IN_TOKEN);
        FindFacebookFriendsActivity activity = openFromAddFriends(R.id.find_facebook_container, FindFacebookFriendsActivity.class);
        // Before connecting, the Facebook screen has no rows.
        assertEquals(0, activity.facebookAdapter.getItemCount());

        // The login button links a Facebook id to user 1 on the server. The list then holds the
        // section header and Felix.
        click(activity.facebookLoginButton);
        settle();
        assertEquals("100000000000099", server.user(1).get("facebook_id").getAsString());
        RecyclerView rv = activity.friendsRecyclerView;
        assertEquals(Arrays.asList("Facebook friends on Torsatia", "Felix Faber"), rowTitles(rv));

        // Row 0 is the header, whose button adds everyone. User 5 gets REQUEST_SENT and Felix's
        // row reads Request sent.
        click(rows(rv).get(0).findViewById(R.id.button));
        settle();
        assertEquals("REQUEST_SENT", FriendsFixtures.friendStatus(server, 1, 5));
        assertEquals("Request sent", status(row(rv, "Felix Faber")));
    }

    /** Add friends, contacts: connect (READ_CONTACTS), matches show; add all; invite a non-user by SMS; search among them. */
    @Test
    public void findContactsAddAllInviteAndSearch() {
        // AsyncTasks run inline on the calling thread, so the contacts read finishes within the
        // click and settle.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers ContactsProvider for the contacts authority. Three contacts follow: Felix with
        // phone and email, Zoe and Anna with a phone only.
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.add("Felix Faber", "+4917000000001", "felix@example.com");
        contacts.add("Zoe Zander", "+4917000000002", null);
        contacts.add("Anna", "+4915122222222", null);
        FindContactsActivity activity = openFromAddFriends(R.id.find_contacts_container, FindContactsActivity.class);
        // The overlay stays up until contacts are connected.
        assertEquals(View.VISIBLE, activity.overlayContainer.getVisibility());

        // Connect asks for READ_CONTACTS. The test grants it on the shadow application and
        // delivers the permission result by hand with request code 1.
        click(activity.findViewById(R.id.contacts_connect));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        RecyclerView rv = activity.contactsRecyclerView;
        // Rows include both server matches and Zoe, who is no user. Anna's row reads Friends
        // because she already is one.
        assertEquals(Arrays.asList("Contacts on Torsatia", "Anna Schmidt", "Felix Faber", "Zoe Zander"), rowTitles(rv));
        assertEquals("Friends", status(row(rv, "Anna Schmidt")));

        click(rows(rv).get(0).findViewById(R.id.button));
        settle();
        assertEquals("REQUEST_SENT", FriendsFixtures.friendStatus(server, 1, 5));
        assertEquals("Request sent", status(row(rv, "Felix Faber")));

        // Zoe's button invites by SMS: an ACTION_VIEW Intent to an sms: URI of her number, with a
        // body. Her row then reads Invited.
        click(row(rv, "Zoe Zander").findViewById(R.id.button));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:+4917000000002", sms.getDataString());
        assertNotNull(sms.getStringExtra("sms_body"));
        assertEquals("Invited", status(row(rv, "Zoe Zander")));

        // The search menu item opens SearchUsersActivity. Typing "fel" and settling narrows the
        // rows to Felix Faber.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        SearchUsersActivity search = start(SearchUsersActivity.class, shadowOf(activity).getNextStartedActivity());
        search.searchText.setText("fel");
        settle();
        assertEquals(Arrays.asList("Felix Faber"), rowTitles(search.recyclerView));
    }

    /** Add friends, email or phone: a user found by email; an unknown address is invited. */
    @Test
    public void findFriendByEmailOrPhoneAndInvite() {
        FindFriendActivity activity = openFromAddFriends(R.id.find_email_phone_container, FindFriendActivity.class);
        // A phone query with spaces finds Dana Weber, whose row already reads Request sent, and
        // the invite button stays hidden.
        activity.queryText.setText("+49 151 66666666");
        click(activity.findViewById(R.id.search_button));
        settle();
        assertEquals("Request sent", status(row(activity.resultsRecyclerView, "Dana Weber")));
        assertEquals(View.GONE, activity.inviteButton.getVisibility());

        // An unknown email yields no results and shows the invite button. Inviting records one
        // invite with that email and a JSON null phone, sets the empty text and sets RESULT_OK.
        activity.queryText.setText("new.friend@example.com");
        click(activity.findViewById(R.id.search_button));
        settle();
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.inviteButton.getVisibility());
        click(activity.inviteButton);
        settle();
        List<JsonObject> invites = FriendsFixtures.invites(server);
        assertEquals(1, invites.size());
        assertEquals("new.friend@example.com", invites.get(0).get("email").getAsString());
        assertTrue(invites.get(0).get("phone").isJsonNull());
        assertEquals("Invite sent to new.friend@example.com", activity.emptyText.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** ACCOUNT tab, contact us: chat (the plain conversation screen), email, call, text, FAQ, with the config's addresses. */
    @Test
    public void contactSupport() {
        Intent intent = clickAccountRow(R.id.contact_concierge_layout);
        assertEquals(ContactUsActivity.class.getName(), intent.getComponent().getClassName());
        // A mail app is registered before the email button is pressed, so the SENDTO mailto Intent
        // has a handler.
        installActivityFor("com.example.mail", filter(Intent.ACTION_SENDTO, "mailto"));

        // Each button is pressed on its own fresh ContactUsActivity, built from the same Intent
        // through contactUsClick.
        Intent chat = contactUsClick(intent, R.id.chat_us_button);
        assertEquals(io.smooch.ui.ConversationActivity.class.getName(), chat.getComponent().getClassName());
        io.smooch.ui.ConversationActivity conversation = start(io.smooch.ui.ConversationActivity.class, chat);
        ((TextView) conversation.findViewById(R.id.conversation_input_et)).setText("Hello");
        // The conversation screen shows the sent text in its messages view.
        click(conversation.findViewById(R.id.conversation_send_button));
        assertEquals("Hello", ((TextView) conversation.findViewById(R.id.conversation_messages_tv)).getText().toString());

        Intent email = contactUsClick(intent, R.id.email_us_button);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("support@torsatia.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("tel:+49 30 1234567", contactUsClick(intent, R.id.call_button).getDataString());
        assertEquals("smsto:+49 151 1234567", contactUsClick(intent, R.id.text_button).getDataString());
        assertEquals("https://torsatia.example/faq", contactUsClick(intent, R.id.faq_us_button).getDataString());
    }

    /**
     * Builds a new ContactUsActivity for each button, so started Intents from earlier presses
     * cannot mix in. Fails if the click started nothing.
     */
    private Intent contactUsClick(Intent intent, int buttonId) {
        ContactUsActivity activity = start(ContactUsActivity.class, intent);
        click(activity.findViewById(buttonId));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** ACCOUNT tab, like us on Facebook: the web page without the Facebook app, the app's page link with it. */
    @Test
    public void likeUsOnFacebook() {
        // With no app for the fb scheme, the row opens the web page over https.
        Intent web = clickAccountRow(R.id.like_us_facebook_button);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.facebook.com/examplepage", web.getDataString());

        installActivityFor("com.facebook.katana", filter(Intent.ACTION_VIEW, "fb"));
        click(main.pagerAdapter.settingsFragment.getView().findViewById(R.id.like_us_facebook_button));
        assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Onboarding's friends step: a user with no friends, after the city step: Facebook friends suggested; "add more"; skip ends onboarding. */
    @Test
    public void onboardingFriendsStep() {
        // A Facebook id is linked to user 6 before logging in by email and password, so the
        // friends step has a suggestion to show.
        FriendsFixtures.linkFacebook(server, 6, "100000000000099");
        logIn("dana@example.com", "password123");
        OnboardingActivity onboarding = start(OnboardingActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnboardingActivity.class));
        // Onboarding first starts the city step. Feeding RESULT_OK back makes it start the friends
        // step.
        Intent city = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(OnboardingCityActivity.class.getName(), city.getComponent().getClassName());
        shadowOf(onboarding).receiveResult(city, Activity.RESULT_OK, new Intent());
        Intent step = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(OnboardingFriendsActivity.class.getName(), step.getComponent().getClassName());

        OnboardingFriendsActivity friends = start(OnboardingFriendsActivity.class, step);
        assertEquals("Felix", friends.emptyFriendsView.addFriendsSubtitle.getText().toString());
        click(friends.findViewById(R.id.add_friends_btn));
        assertEquals(AddFriendsActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        // Skip finishes the friends step. Passing its result code back then finishes onboarding as
        // well.
        click(friends.findViewById(R.id.skip_container));
        assertTrue(friends.isFinishing());
        shadowOf(onboarding).receiveResult(step, shadowOf(friends).getResultCode(), null);
        assertTrue(onboarding.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    /** Contacts go to the server in batches of 100 (a match in the second batch still shows); a search among them with no match says so. */
    @Test
    public void contactsInBatchesOf100AndASearchWithNoMatch() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // 149 numbered contacts plus Felix make 150, so lookups go out as 100 then 50. Felix is
        // last, at index 149, and his id 5 shows that the second batch's match was kept.
        for (int i = 1; i <= 149; i++) contacts.add(String.format("Contact %03d", i), String.format("+49170100%04d", i), null);
        contacts.add("Felix Faber", "+4917000000001", "felix@example.com");
        // The permission is granted beforehand, so the screen reads contacts on opening without
        // the connect step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        FindContactsActivity activity = openFromAddFriends(R.id.find_contacts_container, FindContactsActivity.class);
        assertEquals(Arrays.asList(100, 50), FriendsFixtures.contactLookups(server));
        assertEquals(150, activity.foundFriends.size());
        assertEquals("5", activity.foundFriends.get(149).getId());

        // A term matching no one hides the list and shows "No results".
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        SearchUsersActivity search = start(SearchUsersActivity.class, shadowOf(activity).getNextStartedActivity());
        search.searchText.setText("nobody");
        settle();
        assertEquals(View.GONE, search.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, search.mEmptyListLabel.getVisibility());
        assertEquals("No results", search.mEmptyListLabel.getText().toString());
    }

    /** Ignoring a request: the row says so and the server holds no request any more. */
    @Test
    public void ignoringARequest() {
        FriendsActivity activity = openFriends();
        RecyclerView rv = fragment(activity).mRecyclerView;
        // Ignoring sets the pair 1, 4 to NOT_FRIENDS. Clara's row stays, reading Ignored.
        click(row(rv, "Clara Fischer").findViewById(R.id.reject_btn));
        settle();
        assertEquals("NOT_FRIENDS", FriendsFixtures.friendStatus(server, 1, 4));
        assertEquals("Ignored", status(row(rv, "Clara Fischer")));
    }

    /** A contacts provider for the tests: three tables in an in-memory SQLite database, queried as the app asks. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * db is created in onCreate, which setupContentProvider calls, so add works only after
         * setup. nextId numbers contacts 1, 2, 3 in the order they are added.
         */
        private SQLiteDatabase db;
        private int nextId = 1;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) makes an in-memory database. The tables carry the
            // columns the app's queries name: _id, display_name and has_phone_number, then
            // contact_id and data1, and for phones also data4.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER, display_name TEXT, has_phone_number INTEGER)");
            db.execSQL("CREATE TABLE emails (contact_id INTEGER, data1 TEXT)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT, data4 TEXT)");
            return true;
        }

        void add(String name, String phone, String email) {
            int id = nextId++;
            // has_phone_number is 1 when a phone is given, else 0. The phone string goes into both
            // data1 and data4.
            db.execSQL("INSERT INTO contacts VALUES (?, ?, ?)", new Object[] {id, name, phone == null ? 0 : 1});
            if (phone != null) db.execSQL("INSERT INTO phones VALUES (?, ?, ?)", new Object[] {id, phone, phone});
            if (email != null) db.execSQL("INSERT INTO emails VALUES (?, ?)", new Object[] {id, email});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The table is picked by the path's ending: "/emails", "/phones", or anything else for
            // contacts. Projection, selection, arguments and sort order pass straight to SQLite,
            // with no grouping.
            String path = uri.getPath();
            String table = path.endsWith("/emails") ? "emails" : path.endsWith("/phones") ? "phones" : "contacts";
            return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // The remaining ContentProvider operations do nothing, returning null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
