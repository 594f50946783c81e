/*
 * Checks two things: that AppRepository's API URL override decides which server the API client
 * talks to, and that a saved city outlives the repository. The tests build repositories straight
 * from AppComponent and run them against a local ApiServer. The server is started and stopped
 * around each test. Each step that changes the override is followed by refreshApiClient before the
 * next request.
 */
package me.torsatia.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.di.AppModule;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.GroupedCities;
import me.torsatia.stub.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the app's own, so no app start-up runs and newRepository builds
 * each repository by hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppRepositoryTest {
    private ApiServer server;

    /**
     * Each call builds a whole new AppComponent, so two repositories share only what the app
     * stores on the device, which is what the saved-city test relies on.
     */
    private static AppRepository newRepository() {
        Application app = RuntimeEnvironment.getApplication();
        return new AppComponent.Builder().appModule(new AppModule(app)).build().repositoryProvider.get();
    }

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port, and baseUrl hands the resulting address to the
        // repository.
        server = ApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theApiUrlOverrideRebuildsTheClient() {
        AppRepository repository = newRepository();
        // Every change of the override is followed by refreshApiClient, so the next request goes
        // to the URL just set.
        repository.setApiUrlOverride(server.baseUrl());
        repository.refreshApiClient();
        GroupedCities cities = repository.getGroupedCities().blockingFirst();
        assertFalse(cities.getAll().isEmpty());

        // A null override falls back to the default URL; the client is still rebuilt and present,
        // but its request fails.
        repository.setApiUrlOverride(null);
        repository.refreshApiClient();
        assertTrue(repository.api.discoApi != null);
        boolean failed = false;
        try {
            repository.getGroupedCities().blockingFirst();
        } catch (RuntimeException e) {
            failed = true; // nothing listens on the default URL's port in tests
        }
        assertTrue(failed);
    }

    @Test
    public void theSavedCitySurvivesANewRepository() {
        AppRepository repository = newRepository();
        repository.setApiUrlOverride(server.baseUrl());
        repository.refreshApiClient();
        City hamburg = null;
        // Hamburg is found by name in the server's city list; if it were missing, hamburg would
        // stay null and be passed to saveCity as such.
        for (City city : repository.getCities().blockingFirst()) {
            if ("Hamburg".equals(city.getName())) {
                hamburg = city;
            }
        }
        repository.saveCity(hamburg);

        // A second, fresh repository must read the same city back, both from discoData and from
        // observeSelectedCity.
        AppRepository next = newRepository();
        assertEquals(hamburg.getId(), next.discoData.selectedCity.getId());
        assertEquals("Hamburg", next.observeSelectedCity().blockingFirst().getName());
    }
}
