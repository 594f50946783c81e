package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

    private View openAccountTab() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.tabLayout.getTabAt(MainActivity.Tab.ACCOUNT.getValue()).select();
        settle();
        return main.pagerAdapter.settingsFragment.getView();
    }

    /** Clicks a row of the ACCOUNT tab and returns the Intent the app started for it. */
    private Intent clickAccountRow(int id) {
        View tab = openAccountTab();
        shadowOf(main).clearNextStartedActivities();
        tab.findViewById(id).performClick();
        settle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lays the list out and returns the row views on screen, in adapter order. */
    private static List<View> rows(RecyclerView rv) {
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
            out.add(name != null ? name.getText().toString() : header != null ? header.getText().toString() : "");
        }
        return out;
    }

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
        Intent intent = clickAccountRow(R.id.friends_list_layout);
        assertEquals(FriendsActivity.class.getName(), intent.getComponent().getClassName());
        return start(FriendsActivity.class, intent);
    }

    private static FriendsFragment fragment(FriendsActivity activity) {
        return (FriendsFragment) activity.getSupportFragmentManager().findFragmentByTag("FriendsFragment");
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.disabled_tv)).getText().toString();
    }

    /** Friends screen: "add more" row, then the find screen. */
    private AddFriendsActivity openAddFriends() {
        FriendsActivity friends = openFriends();
        rows(fragment(friends).mRecyclerView).get(0).findViewById(R.id.add_more_friends_btn).performClick();
        Intent intent = shadowOf(friends).getNextStartedActivity();
        assertEquals(AddFriendsActivity.class.getName(), intent.getComponent().getClassName());
        return start(AddFriendsActivity.class, intent);
    }

    private <T extends Activity> T openFromAddFriends(int containerId, Class<T> type) {
        AddFriendsActivity add = openAddFriends();
        add.findViewById(containerId).performClick();
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    // ------------------------------------------------------------------ jobs

    /** J41: ACCOUNT tab friends row: friends and requests; accept a request; remove a friend from the profile. */
    @Test
    public void friendsListAcceptAndRemove() {
        FriendsActivity activity = openFriends();
        RecyclerView rv = fragment(activity).mRecyclerView;
        assertEquals(java.util.Arrays.asList("", "Anna Schmidt", "Ben Mueller", "Friend requests", "Clara Fischer"), rowTitles(rv));

        row(rv, "Clara Fischer").findViewById(R.id.accept_btn).performClick();
        settle();
        assertEquals("FRIENDS", FriendsFixtures.friendStatus(server, 1, 4));
        assertEquals("Accepted", status(row(rv, "Clara Fischer")));

        row(rv, "Anna Schmidt").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProfileActivity profile = start(ProfileActivity.class, intent);
        assertNotNull(profile.toolbar.getMenu().findItem(R.id.action_remove));
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove));
        settle();
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("NOT_FRIENDS", FriendsFixtures.friendStatus(server, 1, 2));

        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(java.util.Arrays.asList("", "Ben Mueller", "Clara Fischer"), rowTitles(rv));
    }

    /** J42: a friend's row opens the profile with the attributes the server gives. */
    @Test
    public void friendsProfileShowsAttributes() {
        FriendsActivity activity = openFriends();
        row(fragment(activity).mRecyclerView, "Ben Mueller").performClick();
        ProfileActivity profile = start(ProfileActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("Ben Mueller", profile.toolbarLayout.getTitle().toString());
        List<String> shown = new ArrayList<>();
        for (View row : rows(profile.attributesRecycler)) {
            shown.add(((TextView) row.findViewById(R.id.label_tv)).getText() + "=" + ((TextView) row.findViewById(R.id.value_tv)).getText());
        }
        assertTrue(shown.toString(), shown.contains("Friends=3"));
        assertTrue(shown.toString(), shown.contains("Rank=Bronze"));
    }

    /** J43: add friends, Facebook: connect the account, its friends who use the app show; add all. */
    @Test
    public void findFacebookFriendsConnectAndAddAll() {
        FriendsFixtures.deviceFacebookAccountIsUnlinked(server, com.facebook.login.LoginManager.STAND_IN_TOKEN);
        FindFacebookFriendsActivity activity = openFromAddFriends(R.id.find_facebook_container, FindFacebookFriendsActivity.class);
        assertEquals(0, activity.facebookAdapter.getItemCount());

        activity.facebookLoginButton.performClick();
        settle();
        assertEquals("100000000000099", server.user(1).get("facebook_id").getAsString());
        RecyclerView rv = activity.friendsRecyclerView;
        assertEquals(java.util.Arrays.asList("Facebook friends on Torsatia", "Felix Faber"), rowTitles(rv));

        rows(rv).get(0).findViewById(R.id.button).performClick();
        settle();
        assertEquals("REQUEST_SENT", FriendsFixtures.friendStatus(server, 1, 5));
        assertEquals("Request sent", status(row(rv, "Felix Faber")));
    }
}
