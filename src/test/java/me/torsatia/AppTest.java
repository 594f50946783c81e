package me.torsatia;

import android.os.Looper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.data.AppRepository;
import me.torsatia.stub.ApiServer;

/**
 * Base of the app's tests: the stand-in API server on a free port, and the app pointed at it
 * through its own API-URL override.
 */
public abstract class AppTest {
    protected ApiServer server;
    protected AppRepository repository;

    @Before
    public void startServer() {
        // the app's background requests run where they are subscribed, so settle() sees them end
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        enableClicks();
        server = ApiServer.start(0);
        repository = ((TorsatiaApplication) RuntimeEnvironment.getApplication()).getAppComponent().repositoryProvider.get();
        repository.setApiUrlOverride(server.baseUrl());
        repository.refreshApiClient();
    }

    @After
    public void stopServer() {
        server.stop();
        RxJavaPlugins.reset();
    }

    /** Logs in through the app's client, as the log-in screen's result does. */
    protected void logIn(String email, String password) {
        me.torsatia.lib.api.EmailLoginResponse login = repository.api.loginWithEmail(email, password).blockingFirst();
        repository.setAuthToken(login.getTorsatiaAuthToken());
        repository.setUserId(login.getUserId());
        repository.getUserDetails(true).blockingFirst();
    }

    protected void logIn() {
        logIn("test@example.com", "password123");
    }

    /** Starts a screen with the Intent the app builds for it, and lets its requests end. */
    protected static <T extends android.app.Activity> T start(Class<T> type, android.content.Intent intent) {
        T activity = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen the activity started last, which must be of the expected class. */
    protected static android.content.Intent next(android.app.Activity activity, Class<?> expected) {
        android.content.Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A returning user who has done onboarding and answered the location prompt, in Berlin. */
    protected void returningUser() {
        repository.hasLaunchedBefore();
        repository.setCityOnboardingShown(true);
        repository.setLocationPermissionDenied(true);
        repository.saveCity(city("Berlin"));
    }

    /** The launcher for a returning user (see returningUser). */
    protected me.torsatia.android.ui.MainActivity launchReturning() {
        returningUser();
        return start(me.torsatia.android.ui.MainActivity.class, new android.content.Intent());
    }

    /** A seeded city by name, through the app's client. */
    protected me.torsatia.lib.api.City city(String name) {
        for (me.torsatia.lib.api.City city : repository.getCities().blockingFirst()) {
            if (name.equals(city.getName())) {
                return city;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Turns ButterKnife's click debounce back on: its re-enabling post is lost when the looper is
     * reset after a test or when the clicked screen has finished, and the flag is static.
     */
    protected static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until it has stayed idle for a while (or 5 s have passed). */
    protected static void settle() {
        int quiet = 0;
        for (int i = 0; i < 250 && quiet < 5; i++) {
            boolean idle = Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
