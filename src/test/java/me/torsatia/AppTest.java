package me.torsatia;

import android.os.Looper;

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
        server = ApiServer.start(0);
        repository = ((TorsatiaApplication) RuntimeEnvironment.getApplication()).getAppComponent().repositoryProvider.get();
        repository.setApiUrlOverride(server.baseUrl());
        repository.refreshApiClient();
    }

    @After
    public void stopServer() {
        server.stop();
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

    /** Runs the main looper until the app's background requests have answered, or a time passes. */
    protected static void settle() {
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
