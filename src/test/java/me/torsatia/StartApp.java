/*
 * Drives the app's first screen without a device. It starts the stub server, launches the launcher
 * activity, plays the first-run path through firstRun, then prints the visible texts and saves a
 * PNG of the decor view. Robolectric records started activities but does not create them, so
 * firstRun builds each screen itself from its recorded Intent and passes the results back by hand.
 */
package me.torsatia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import me.torsatia.stub.ApiServer;

/**
 * README's start: the stand-in API server on the port R.string.torsatia_api_url names, and the
 * manifest's launcher activity under Robolectric, used as a person would on a first run: "not now"
 * on the welcome, then "use my location" (the device is in Berlin) in the onboarding's city step.
 * Prints the texts on the screen and writes target/start.png. Not a test (surefire's default names
 * leave it out); run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the URL the app is built with, so the app reaches this server
        // without an override, unlike AppTest, which uses a free port and a repository override.
        ApiServer server = ApiServer.start(
                android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.torsatia_api_url)).getPort());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            settle();
            firstRun(activity);
            settle();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen of " + launcher.getSimpleName() + ":");
            printTexts(root);
            // The size comes from setup's layout pass under the w360dp-h640dp-xhdpi qualifiers: at
            // xhdpi's 2× density that is 720 × 1280 px. NATIVE graphics mode makes draw render
            // real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The first run's choices, each on the screen the app opened for it. */
    private static void firstRun(Activity main) throws Exception {
        // The welcome may be a platform AlertDialog or an AppCompat one. ShadowAlertDialog returns
        // only the platform kind, so the AppCompat dialog is searched for among all dialogs.
        android.app.AlertDialog welcome = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        androidx.appcompat.app.AlertDialog compatWelcome = null;
        if (welcome == null) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                compatWelcome = (androidx.appcompat.app.AlertDialog) dialog;
            }
        }
        // The negative button is the "not now" choice. If no dialog is showing, nothing is clicked
        // and the run goes on.
        if (compatWelcome != null && compatWelcome.isShowing()) {
            compatWelcome.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        } else if (welcome != null && welcome.isShowing()) {
            welcome.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        settle();
        org.robolectric.shadows.ShadowActivity.IntentForResult onboarding = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // If nothing was started for a result, there is no onboarding to play, and the screen is
        // captured as it is.
        if (onboarding == null) {
            return;
        }
        Activity onboardingActivity = Robolectric.buildActivity(
                Class.forName(onboarding.intent.getComponent().getClassName()).asSubclass(Activity.class), onboarding.intent).setup().get();
        settle();
        // The onboarding's first screen started for a result is taken to be the city step and is
        // built by hand like the others.
        org.robolectric.shadows.ShadowActivity.IntentForResult cityStep = Shadows.shadowOf(onboardingActivity).getNextStartedActivityForResult();
        Activity cityActivity = Robolectric.buildActivity(
                Class.forName(cityStep.intent.getComponent().getClassName()).asSubclass(Activity.class), cityStep.intent).setup().get();
        // The permission and a fresh GPS fix are set before the click, so "use my location" finds
        // both granted access and a position in Berlin (52.52, 13.405).
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location berlin = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        berlin.setLatitude(52.52);
        berlin.setLongitude(13.405);
        berlin.setTime(System.currentTimeMillis());
        android.location.LocationManager locations = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).simulateLocation(berlin);
        cityActivity.findViewById(R.id.use_my_location_btn).performClick();
        settle();
        // Results flow back in reverse order: the city screen's code and data go to onboarding,
        // then onboarding's go to the main activity. There is a settle between them so each
        // receiver can react.
        Shadows.shadowOf(onboardingActivity).receiveResult(cityStep.intent,
                Shadows.shadowOf(cityActivity).getResultCode(), Shadows.shadowOf(cityActivity).getResultIntent());
        settle();
        Shadows.shadowOf(main).receiveResult(onboarding.intent,
                Shadows.shadowOf(onboardingActivity).getResultCode(), Shadows.shadowOf(onboardingActivity).getResultIntent());
    }

    /**
     * Unlike AppTest.settle, this never stops early: 40 rounds of idling the main looper and
     * sleeping 50 ms take at least 2 s, which gives background work time to post its results.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, and empty texts are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
