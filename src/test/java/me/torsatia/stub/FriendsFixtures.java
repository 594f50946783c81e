package me.torsatia.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Test-side access to the stand-in server's friend data (same package as the Store). */
public final class FriendsFixtures {
    private FriendsFixtures() {
    }

    /** The device's Facebook log-in answers with an account that no user has linked yet (Nora, a Facebook friend of Felix). */
    public static void deviceFacebookAccountIsUnlinked(ApiServer server, String deviceToken) {
        synchronized (server.store) {
            server.store.fbAccounts.put(deviceToken, server.store.fbAccounts.get("stand-in-facebook-token-new"));
        }
    }

    /** Links a user's account to a seeded Facebook account's id. */
    public static void linkFacebook(ApiServer server, int userId, String facebookId) {
        synchronized (server.store) {
            server.store.users.get(userId).addProperty("facebook_id", facebookId);
        }
    }

    /** The status of other as the viewer sees it: FRIENDS, REQUEST_SENT, REQUEST_RECEIVED or NOT_FRIENDS. */
    public static String friendStatus(ApiServer server, int viewer, int other) {
        synchronized (server.store) {
            return server.store.friendStatus(viewer, other);
        }
    }

    /** How many contacts each POST /v2/friends/find carried, in order. */
    public static List<Integer> contactLookups(ApiServer server) {
        synchronized (server.store) {
            return new ArrayList<>(server.store.contactLookups);
        }
    }

    public static List<JsonObject> invites(ApiServer server) {
        synchronized (server.store) {
            return new ArrayList<>(server.store.invites);
        }
    }
}
