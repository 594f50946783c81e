/*
 * Drives the profile screen, the ACCOUNT tab and the loyalty screen through Robolectric, using the
 * test server and repository inherited from AppTest, and checks what reaches the server. Each test
 * builds its activity with openProfile or openAccountTab, some after logging in first. It then
 * acts on views by id through type() and clicks, and reads server.user(...) or the repository,
 * usually after settle(). Dialogs are reached through the shadows' latest dialog, so each such
 * assertion reads whatever the step just before it opened. The two gamification tests differ in
 * the server feature flag, which is set before the ACCOUNT tab is built.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import me.torsatia.AppTest;
import me.torsatia.R;

/** Edit the profile, its photo, the notifications switch, loyalty. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTest {

    // the profile form sends the edited name, phone (with its country) and birthday
    @Test
    public void editProfileSavesTheChangedFields() {
        logIn();
        MyProfileActivity profile = openProfile();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no photo upload runs, so no upload dialog stays up
        assertEquals("Test", text(profile, R.id.settings_first_name));
        Spinner countries = profile.findViewById(R.id.phone_country_spinner);
        // The spinner holds two countries, and position 1 is selected below, so this count also
        // guards that index.
        assertEquals(2, countries.getAdapter().getCount());

        type(profile, R.id.settings_first_name, "Theo");
        countries.setSelection(1); // US, from the config
        // The main looper is idled so the spinner's selection callback runs before the number is
        // typed; the saved phone is built from the selected country's prefix and the typed digits.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(profile, R.id.phone_number_et, "212 555 0100");
        profile.findViewById(R.id.birthday_mask).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 here is the third month, which is why the
        // expected birthday carries month 03.
        picker.updateDate(1991, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        profile.findViewById(R.id.settings_update_details_button).performClick();
        settle();

        // Only the first name was edited, so last name and email keep their logged-in values. The
        // typed number, entered under country position 1, arrives with its spaces removed behind
        // the +1 prefix.
        JsonObject user = server.user(1);
        assertEquals("Theo", user.get("first_name").getAsString());
        assertEquals("User", user.get("last_name").getAsString());
        assertEquals("test@example.com", user.get("email").getAsString());
        assertEquals("+12125550100", user.get("phone").getAsString());
        assertEquals("1991-03-05", user.get("birthday").getAsString());
    }

    // an empty name cannot be saved; a doubtful phone number is asked about before saving
    @Test
    public void profileFormRefusesEmptyNamesAndAsksAboutABadPhone() {
        logIn();
        MyProfileActivity profile = openProfile();
        Button save = profile.findViewById(R.id.settings_update_details_button);
        // Two spaces count as empty: the save button turns off and the field shows an error as
        // soon as the text is set, without any click.
        type(profile, R.id.settings_last_name, "  ");
        assertFalse(save.isEnabled());
        assertNotNull(((EditText) profile.findViewById(R.id.settings_last_name)).getError());

        type(profile, R.id.settings_last_name, "User");
        // Five digits keep the form valid, so saving is enabled, but on save the number is
        // questioned in a dialog instead of being sent at once.
        type(profile, R.id.phone_number_et, "12345");
        assertTrue(save.isEnabled());
        save.performClick();
        settle();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The dialog quotes the number as it would be saved: the five typed digits behind the +49
        // prefix.
        assertTrue(shadowOf(ask).getMessage().toString().contains("+4912345"));
        // Declining with the negative button leaves the server's phone as it was before the edit.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("+4915112345678", server.user(1).get("phone").getAsString());
    }

    // a picture from the gallery (a content Uri) is uploaded as the profile photo
    @Test
    public void galleryPhotoIsUploaded() {
        logIn();
        // The storage permission is granted before the screen opens; the click on the picture is
        // then expected to start a GET_CONTENT pick for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MyProfileActivity profile = openProfile();
        profile.findViewById(R.id.settings_profile_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        Uri picture = Uri.parse("content://media.example/images/7");
        // A small byte array is registered as the content behind the Uri on the shadow content
        // resolver; the activity reads the picture from there once the result arrives.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};
        shadowOf(profile.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png));
        // The pick result is delivered as if the gallery had returned that Uri.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        settle();

        // The uploaded picture's URL contains the user id 1 followed by a dash, and the
        // repository's cached user must carry the same URL afterwards.
        String url = server.user(1).get("picture_url").getAsString();
        assertTrue(url, url.contains("/images/uploads/1-"));
        assertEquals(url, repository.getUserDetails().get().getPictureUrl());
    }

    // a user with Facebook may take the Facebook photo instead
    @Test
    public void facebookPhotoIsTaken() {
        // A different seeded user who has Facebook; item 1 of the list dialog opened by the
        // picture click is the Facebook photo choice.
        logIn("ben@example.com", "password123");
        MyProfileActivity profile = openProfile();
        profile.findViewById(R.id.settings_profile_picture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        // The id is read from the repository rather than assumed, since this user is not user 1.
        int ben = repository.getUserDetails().get().getId();
        assertTrue(server.user(ben).get("picture_url").getAsString().endsWith("/images/facebook/100000000000003.jpg"));
    }

    // the notifications switch on the ACCOUNT tab is kept in the repository
    @Test
    public void notificationsSwitchIsKept() {
        MainActivity main = openAccountTab();
        androidx.appcompat.widget.SwitchCompat notifications = main.findViewById(R.id.notif_enabled_switch);
        // The starting state is read rather than fixed, so the test holds whatever the stored
        // value is; two clicks check both directions and end where it began.
        boolean before = repository.areNotificationsEnabled();
        assertEquals(before, notifications.isChecked());
        notifications.performClick();
        assertEquals(!before, repository.areNotificationsEnabled());
        notifications.performClick();
        assertEquals(before, repository.areNotificationsEnabled());
    }

    // the gamification switch: on, the account row opens loyalty (rank, points, transactions),
    // also at the top rank
    @Test
    public void loyaltyWhenGamificationIsOn() {
        logIn();
        MainActivity main = openAccountTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_profile_container).getVisibility());
        // Clicking the account row starts LoyaltyActivity; the recorded intent is reused below to
        // build that screen twice.
        main.findViewById(R.id.account_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoyaltyActivity.class.getName(), next.getComponent().getClassName());

        LoyaltyActivity loyalty = Robolectric.buildActivity(LoyaltyActivity.class, next).setup().get();
        settle();
        // The first user shows rank Silver, 620 points and two transactions in the list.
        assertEquals("Silver", text(loyalty, R.id.rank_tv));
        assertEquals("620", text(loyalty, R.id.points_tv));
        assertEquals(2, ((RecyclerView) loyalty.findViewById(R.id.transactions_recycler)).getAdapter().getItemCount());

        // Logging in as another user while reusing the same intent means the screen must load the
        // logged-in user's loyalty, not anything carried in the intent; the top rank still shows
        // its rank and points.
        logIn("anna@example.com", "password123"); // at the top rank
        loyalty = Robolectric.buildActivity(LoyaltyActivity.class, next).setup().get();
        settle();
        assertEquals("Gold", text(loyalty, R.id.rank_tv));
        assertEquals("1600", text(loyalty, R.id.points_tv));
    }

    // the gamification switch off: no loyalty, the account row edits the profile
    @Test
    public void noLoyaltyWhenGamificationIsOff() {
        logIn();
        // The flag is turned off after login and before MainActivity is built, so the tab is
        // created with gamification already off.
        server.setFeature("app_enable_gamification", false);
        MainActivity main = openAccountTab();
        // With gamification off, the container is gone and the same row click opens the profile
        // editor instead of loyalty.
        assertEquals(View.GONE, main.findViewById(R.id.edit_profile_container).getVisibility());
        main.findViewById(R.id.account_layout).performClick();
        assertEquals(MyProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // --- helpers

    private MyProfileActivity openProfile() {
        // Builds the profile screen from its own newIntent and runs setup(), which covers create,
        // start and resume; settle() follows so the form is read only after its loading step.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                MyProfileActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        settle();
        return profile;
    }

    private MainActivity openAccountTab() {
        // The launcher is built without extras and then switched to ACCOUNT, with settle() after
        // each step because the tab's views are read right after.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.selectTab(MainActivity.Tab.ACCOUNT);
        settle();
        return main;
    }

    /**
     * setText fires the field's text watchers as typing would, which is what drives the validation
     * checked in the tests, though no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
