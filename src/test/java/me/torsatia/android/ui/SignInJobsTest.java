/*
 * Walks the sign-in flows through their chain of screens: the first-run welcome dialog on
 * MainActivity, the email step, log-in or password creation, sign-up for Facebook users, password
 * reset and log-out. Screens started for a result are built by hand from the recorded intent and
 * driven through their fields. Their result is replayed to the starting screen with passResult, so
 * MainActivity, EmailContinueActivity and LoginEmailActivity are exercised as one chain. Outcomes
 * are read from the repository's login state, the test server's user records and the text of the
 * last dialog, gathered by dialogText(). Server messages are expected to appear inside those
 * dialogs.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import me.torsatia.AppTest;
import me.torsatia.R;
import me.torsatia.android.data.SignUpFields;

/** Welcome, email log-in and sign-up, password reset, Facebook, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends AppTest {

    // a first run offers log-in/sign-up by email and by Facebook; the email choice opens the email step
    @Test
    public void firstRunWelcomeOpensTheEmailStep() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Without a login the launcher shows the welcome as an AppCompat alert, with positive as
        // the email choice and neutral as the Facebook choice.
        androidx.appcompat.app.AlertDialog welcome = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertEquals(main.getString(R.string.welcome_continue_with_facebook),
                welcome.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // nextStarted fails the test when nothing was started for a result.
        assertEquals(EmailContinueActivity.class.getName(), nextStarted(main).intent.getComponent().getClassName());
    }

    // a known email leads to the log-in; the token is kept and sent, the app shows the user
    @Test
    public void emailLogInShowsTheUserOnTheAccountTab() {
        // The same welcome as above; its positive button leads to the email step, whose recorded
        // intent builds the next screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent emailStep = nextStarted(main).intent;
        assertEquals(EmailContinueActivity.class.getName(), emailStep.getComponent().getClassName());
        EmailContinueActivity email = Robolectric.buildActivity(EmailContinueActivity.class, emailStep).setup().get();
        // The padded address must still count as the known account, which leads to the log-in
        // screen rather than to sign-up.
        type(email, R.id.email_et, " test@example.com ");
        email.findViewById(R.id.continue_button).performClick();
        settle();
        ShadowActivity.IntentForResult login = nextStarted(email);
        assertEquals(LoginEmailActivity.class.getName(), login.intent.getComponent().getClassName());

        // The log-in screen is built from the intent the email step recorded, so it carries the
        // email entered there.
        LoginEmailActivity loginScreen = Robolectric.buildActivity(LoginEmailActivity.class, login.intent).setup().get();
        type(loginScreen, R.id.sign_in_password, "password123");
        loginScreen.findViewById(R.id.sign_in_button).performClick();
        settle();
        // Results travel back in reverse order: first the log-in screen's result to the email
        // step, then the email step's result to the launcher, each matched by the intent that
        // started it.
        passResult(loginScreen, email, login.intent);
        passResult(email, main, emailStep);
        settle();

        // After the chain the session exists; the ACCOUNT tab then shows first and last name as
        // its title and offers log-out.
        assertTrue(repository.isLoggedIn());
        main.selectTab(MainActivity.Tab.ACCOUNT);
        settle();
        assertEquals("Test User", ((TextView) main.findViewById(R.id.account_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.settings_logout_button).getVisibility());
    }

    // a wrong password shows the server's message and keeps the user logged out
    @Test
    public void wrongPasswordShowsTheServersError() {
        // Built directly with newIntent and sign-up fields holding only the email, which skips the
        // earlier steps.
        LoginEmailActivity login = Robolectric.buildActivity(LoginEmailActivity.class,
                LoginEmailActivity.newIntent(app(), new SignUpFields("", "", null, "test@example.com"))).setup().get();
        type(login, R.id.sign_in_password, "wrong-password");
        login.findViewById(R.id.sign_in_button).performClick();
        settle();
        // The message comes from the server's response; the screen stays open and no session is
        // kept.
        assertTrue(dialogText().contains("Incorrect email or password"));
        assertFalse(login.isFinishing());
        assertFalse(repository.isLoggedIn());
    }

    // an unknown email leads to sign-up; the account is made with its fields in place, and logged in
    @Test
    public void emailSignUpCreatesTheAccount() {
        // started again with saved state, as after the process was recreated in the background
        EmailContinueActivity email = Robolectric.buildActivity(EmailContinueActivity.class,
                EmailContinueActivity.createIntent(app())).setup(new android.os.Bundle()).get();
        // An unknown address leads to CreatePasswordActivity instead of the log-in screen.
        type(email, R.id.email_et, "new.person@example.com");
        email.findViewById(R.id.continue_button).performClick();
        settle();
        ShadowActivity.IntentForResult signUp = nextStarted(email);
        assertEquals(CreatePasswordActivity.class.getName(), signUp.intent.getComponent().getClassName());

        // The password screen receives the email from the intent, so only names, gender and
        // password are filled in here.
        CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, signUp.intent).setup().get();
        type(create, R.id.sign_up_first_name, "Nina");
        type(create, R.id.sign_up_last_name, "Neumann");
        create.findViewById(R.id.gender_female).performClick();
        type(create, R.id.sign_up_password, "secret99");
        create.findViewById(R.id.create_account_button).performClick();
        settle();

        // The screen finishes with RESULT_OK and the new user's id as the user_id extra, which
        // locates the record on the server.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        int userId = shadowOf(create).getResultIntent().getIntExtra("user_id", 0);
        JsonObject user = server.user(userId);
        assertEquals("new.person@example.com", user.get("email").getAsString());
        assertEquals("Nina", user.get("first_name").getAsString());
        assertEquals("Neumann", user.get("last_name").getAsString());
        assertEquals("female", user.get("gender").getAsString());
        // Logging in through the API with the chosen password returns an auth token, which shows
        // the password was stored with the account.
        assertNotNull(repository.api.loginWithEmail("new.person@example.com", "secret99").blockingFirst().getTorsatiaAuthToken());
    }

    // an empty email is refused on the email step; a password the server refuses shows its message
    @Test
    public void signUpInputIsRefused() {
        EmailContinueActivity email = Robolectric.buildActivity(EmailContinueActivity.class,
                EmailContinueActivity.createIntent(app())).setup().get();
        // With the field empty, the click starts nothing and the email layout shows the
        // cant-be-empty error.
        email.findViewById(R.id.continue_button).performClick();
        settle();
        assertEquals(null, shadowOf(email).getNextStartedActivityForResult());
        // getError returns a CharSequence, so String.valueOf compares it as text.
        assertEquals(email.getString(R.string.cant_be_empty_error),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) email.findViewById(R.id.email_layout)).getError()));

        CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class,
                CreatePasswordActivity.createIntent(app(), new SignUpFields("Nina", "Neumann", "female", "nina@example.com"))).setup().get();
        // Three characters get past the screen and reach the server, whose refusal is shown in a
        // dialog while the screen stays open.
        type(create, R.id.sign_up_password, "abc");
        create.findViewById(R.id.create_account_button).performClick();
        settle();
        assertTrue(dialogText().contains("The password must have at least 6 characters"));
        assertFalse(create.isFinishing());
    }

    // forgot password from the log-in screen; an unknown email shows the server's error
    @Test
    public void forgotPasswordRequestsAReset() {
        LoginEmailActivity login = Robolectric.buildActivity(LoginEmailActivity.class,
                LoginEmailActivity.newIntent(app(), new SignUpFields("", "", null, "test@example.com"))).setup().get();
        // The reset screen is started without a result and is prefilled with the email from the
        // log-in screen.
        login.findViewById(R.id.forgot_password_button).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
        assertEquals("test@example.com", ((EditText) reset.findViewById(R.id.forgot_password_email)).getText().toString());
        reset.findViewById(R.id.reset_password_button).performClick();
        settle();
        // A known address gets the sent dialog; retyping an unknown one on the same screen gets
        // the server's error instead.
        assertTrue(dialogText().contains(reset.getString(R.string.reset_password_sent_title)));

        type(reset, R.id.forgot_password_email, "nobody@example.com");
        reset.findViewById(R.id.reset_password_button).performClick();
        settle();
        assertTrue(dialogText().contains("No account for this email"));
    }

    // Facebook from the welcome logs a known Facebook user in
    @Test
    public void facebookLogInFromTheWelcome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        // The neutral Facebook choice logs in directly, with no further screen, as the user whose
        // first name is checked.
        assertTrue(repository.isLoggedIn());
        assertEquals("Felix", repository.getUserDetails().get().getFirstName());
    }

    // a Facebook user without an account is sent to the email step, confirms the email and signs up, without a password
    @Test
    public void facebookSignUpForANewFacebookUser() {
        // Only the launcher is built; the Facebook log-in result is handed to it directly below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // what the Facebook log-in hands back for a Facebook user the server does not know
        main.onFacebookToken(new AccessToken("stand-in-facebook-token-new", "100000000000099"));
        // A Facebook user unknown to the server is not logged in but is sent to the email step for
        // a result.
        settle();
        ShadowActivity.IntentForResult emailStep = nextStarted(main);
        assertEquals(EmailContinueActivity.class.getName(), emailStep.intent.getComponent().getClassName());
        EmailContinueActivity email = Robolectric.buildActivity(EmailContinueActivity.class, emailStep.intent).setup().get();
        type(email, R.id.email_et, "nora@example.com");
        email.findViewById(R.id.continue_button).performClick();
        settle();
        ShadowActivity.IntentForResult next = nextStarted(email);
        // With a Facebook token held, the email step leads to SignUpActivity, where no password is
        // typed, instead of CreatePasswordActivity.
        assertEquals(SignUpActivity.class.getName(), next.intent.getComponent().getClassName());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next.intent).setup().get();
        // The email typed on the email step arrives prefilled.
        assertEquals("nora@example.com", ((EditText) signUp.findViewById(R.id.sign_up_email)).getText().toString());
        type(signUp, R.id.sign_up_first_name, "Nora");
        type(signUp, R.id.sign_up_last_name, "Neu");
        signUp.findViewById(R.id.gender_female).performClick();
        signUp.findViewById(R.id.sign_up_button).performClick();
        settle();

        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        JsonObject user = server.user(shadowOf(signUp).getResultIntent().getIntExtra("user_id", 0));
        assertEquals("nora@example.com", user.get("email").getAsString());
        assertEquals("Neu", user.get("last_name").getAsString());
        // The new record carries the Facebook user id from the token, which links the account to
        // it.
        assertEquals("100000000000099", user.get("facebook_id").getAsString());
    }

    // log-out from the ACCOUNT tab ends the session; the token is no longer sent
    @Test
    public void logOutFromTheAccountTab() {
        logIn();
        // Before log-out an authenticated call succeeds, so the 401 below comes from the log-out.
        assertNotNull(repository.api.getMyLoyalty().blockingFirst());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.selectTab(MainActivity.Tab.ACCOUNT);
        settle();
        main.findViewById(R.id.settings_logout_button).performClick();
        settle();

        // After log-out the ACCOUNT tab hides the log-out button and shows the log-in container
        // again.
        assertFalse(repository.isLoggedIn());
        assertEquals(View.GONE, main.findViewById(R.id.settings_logout_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_container).getVisibility());
        // The same call must now fail with Retrofit's HttpException carrying 401; a success falls
        // through to the AssertionError.
        try {
            repository.api.getMyLoyalty().blockingFirst();
            throw new AssertionError("the loyalty was served after log-out");
        } catch (retrofit2.HttpException e) {
            assertEquals(401, e.code());
        }
    }

    // --- helpers

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static ShadowActivity.IntentForResult nextStarted(Activity activity) {
        // Returns and consumes the next start recorded for a result; a null start fails with
        // "nothing started".
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started", next);
        return next;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void passResult(Activity finished, Activity caller, Intent started) {
        // The finished screen must have called finish(); its result code and data intent are then
        // delivered to the caller through the shadow, matched by the starting intent.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** All texts of the dialog shown last. */
    static String dialogText() {
        // Reads the dialog shown last, whichever screen opened it, so it must be called right
        // after the step that shows the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        StringBuilder out = new StringBuilder();
        // The decor view is the root of the dialog's window, so the walk covers title, message and
        // buttons alike.
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Walks the tree depth-first: every TextView, which includes buttons and edit fields, adds its
     * text and a newline, and each ViewGroup is descended in child order. Views that are neither
     * add nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
