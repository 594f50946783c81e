/*
 * Tests DiscoApiClient against two local servers. The first test uses a JDK HttpServer that
 * records each request's path, query and three headers, and answers with an empty page. It checks
 * how a page URL's own query is merged with filters, context and expansion, and which headers the
 * client's settings add. The second test runs a short session against ApiServer: log in, favorite
 * an event, read it back, then update the profile.
 */
package me.torsatia.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.torsatia.stub.ApiServer;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoApiClientTest {

    /**
     * Builds a client whose base URL also serves as the SecretStore's Spreedly URL. The version
     * "1.2.3" passed last is the value the first test expects in the App-Version header.
     */
    static DiscoApiClient client(String baseUrl) {
        return new DiscoApiClient(new OkHttpClient(), new Gson(), baseUrl, new DiscoApiClient.SecretStore() {
            public String getSpreedlyEnvironmentKey() {
                return "env-key";
            }

            public String getSpreedlyApiUrl() {
                return baseUrl;
            }
        }, new HttpLoggingInterceptor(), "1.2.3");
    }

    /** One request's path, query and headers, as a small local HTTP server received them. */
    @Test
    public void pageRequestsMergeParamsInOrderAndCarryTheAppHeaders() throws Exception {
        List<String[]> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default, so the
        // real base URL is only known after the server starts.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        recorder.createContext("/", exchange -> {
            // Slot order is 0 path, 1 query, 2 App-Version, 3 Authorization, 4 DEVICE-ID. getFirst
            // gives null for an absent header, and the second request's assertNull relies on that.
            seen.add(new String[]{exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery(),
                    exchange.getRequestHeaders().getFirst("App-Version"),
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("DEVICE-ID")});
            // An empty data array with a null next page lets blockingFirst finish. The length is
            // sent up front as a fixed content length.
            byte[] body = "{\"data\":[],\"pagination\":{\"next\":null,\"object_count\":0}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response, so the client's blocking call returns.
            exchange.close();
        });
        recorder.start();
        try {
            String base = "http://localhost:" + recorder.getAddress().getPort() + "/";
            DiscoApiClient client = client(base);
            client.setApiKey("token-1");
            client.setDeviceId("device-1");
            Filters filters = new Filters();
            filters.isFeatured = true;
            filters.tagIds.add("3");
            filters.tagIds.add("7");
            // The URL already carries is_featured=false, context=old and expand=x. The filters,
            // the "next-ctx" context and the true flag are expected to replace each of them, and
            // tag ids are joined with commas (3,7).
            client.getEventsPageFiltered(base + "v2/cities/1/events?page=2&is_featured=false&context=old&expand=x",
                    filters, "next-ctx", true).blockingFirst();

            // Clearing the key must drop the Authorization header while the device id is still
            // sent.
            client.setApiKey(null);
            // Null filters, an empty context and false add nothing, so the query must stay exactly
            // "page=3".
            client.getEventsPageFiltered(base + "v2/cities/1/events?page=3", null, "", false).blockingFirst();

            String[] first = seen.get(0);
            assertEquals("/v2/cities/1/events", first[0]);
            // The query is checked with contains, so parameter order is not asserted.
            List<String> query = java.util.Arrays.asList(first[1].split("&"));
            // URL params, then filters, then context, then expand: later ones win
            assertTrue(query.toString(), query.contains("page=2"));
            assertTrue(query.toString(), query.contains("is_featured=true"));
            assertTrue(query.toString(), query.contains("tag_ids=3,7"));
            assertTrue(query.toString(), query.contains("context=next-ctx"));
            assertTrue(query.toString(), query.contains("expand=venue.city,attendees,artists"));
            // Five parameters are page, is_featured, tag_ids, context and expand; any leftover old
            // value for a key would push the count above five.
            assertEquals(5, query.size());
            assertEquals("1.2.3", first[2]);
            // The header carries the bare token with no scheme prefix.
            assertEquals("token-1", first[3]);
            assertEquals("device-1", first[4]);

            String[] second = seen.get(1);
            assertEquals("page=3", second[1]);
            assertNull(second[3]);
            assertEquals("device-1", second[4]);
        } finally {
            recorder.stop(0);
        }
    }

    @Test
    public void aFavoriteAndAProfileUpdateAgainstTheStandInServerAreReadBack() {
        ApiServer server = ApiServer.start(0);
        try {
            DiscoApiClient client = client(server.baseUrl());
            // The login's token becomes the API key, so each later request in this test carries
            // it.
            EmailLoginResponse login = client.loginWithEmail("test@example.com", "password123").blockingFirst();
            client.setApiKey(login.getTorsatiaAuthToken());

            // Checking that the event starts unfavorited is what lets the later true prove the
            // favorite call changed it.
            Event before = client.getEventById(101).blockingFirst();
            assertEquals(false, before.isFavorited());
            client.favoriteEvent(101).blockingFirst();

            assertTrue(client.getEventById(101).blockingFirst().isFavorited());
            boolean listed = false;
            for (Event event : client.getMyFavoritedEvents().blockingFirst().getData()) {
                // With |= one match keeps the flag true for the rest of the loop.
                listed |= event.getId() == 101;
            }
            assertTrue(listed);

            // Only the user id and the first two values are given; the four nulls leave the other
            // arguments unset. Gender is read back from the returned details.
            UserDetails saved = client.updateUserDetails(login.getUserId(), "female", "de", null, null, null, null).blockingFirst();
            assertEquals("female", saved.getGender());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
