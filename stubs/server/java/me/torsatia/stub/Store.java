// Stand-in for the app's API server (the real backend can't be had here): the in-memory state,
// loaded from seed.json, and the JSON renderings of its objects in the field names of the app's
// models (me.torsatia.lib.api.*).
package me.torsatia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Holds all server state in memory. The constructor fills keyed maps from the seed's tags, cities,
 * venues, artists, lists, events, users, friendships, requests, RSVPs, promo codes and cards, and
 * gives each event a start and end counted in days from today in its venue city's time zone. The
 * *Json methods build fresh response objects from those maps, nesting venue, city, artists, tags
 * and the viewer's friends and bookings inside an event; with a null viewer, favorites, friends
 * and bookings come out false or empty. New ids come from a counter above every seeded user id,
 * and tokens from a Random seeded with 7, so each start repeats the same token sequence.
 */
public class Store {
    public static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    final JsonObject seed;
    volatile String base = "http://localhost/";
    final Random random = new Random(7);
    int nextId = 1000;

    final Map<Integer, JsonObject> tags = new LinkedHashMap<>();
    final Map<Integer, JsonObject> cities = new LinkedHashMap<>();
    final Map<Integer, JsonObject> venues = new LinkedHashMap<>();
    final Map<Integer, JsonObject> artists = new LinkedHashMap<>();
    final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    final Map<Integer, JsonObject> eventLists = new LinkedHashMap<>();
    final Map<Integer, ZonedDateTime> evStart = new HashMap<>();
    final Map<Integer, ZonedDateTime> evEnd = new HashMap<>();
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, JsonObject> fbAccounts = new HashMap<>();
    final Set<String> friendships = new LinkedHashSet<>();   // "a-b", a < b
    final Set<String> requests = new LinkedHashSet<>();      // "from>to"
    final Map<Integer, Set<Integer>> favEvents = new HashMap<>();
    final Map<Integer, Set<Integer>> favVenues = new HashMap<>();
    final Map<Integer, Set<Integer>> favArtists = new HashMap<>();
    final Map<Integer, Map<Integer, Integer>> rsvps = new HashMap<>(); // event -> user -> attendance id
    final Map<Integer, JsonObject> ticketOrders = new LinkedHashMap<>();
    final Map<Integer, JsonObject> guestAdmissions = new LinkedHashMap<>();
    final Map<Integer, JsonObject> tableReservations = new LinkedHashMap<>();
    final Map<Integer, List<JsonObject>> cards = new HashMap<>();
    final Map<String, JsonObject> vaultTokens = new HashMap<>();
    final Map<String, JsonObject> promoCodes = new LinkedHashMap<>();
    final Map<Integer, List<String>> userPromos = new HashMap<>();
    final Map<Integer, List<JsonObject>> loyaltyTx = new HashMap<>();
    final Map<Integer, JsonObject> phoneCodes = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> invites = new ArrayList<>();
    final List<Integer> contactLookups = new ArrayList<>();  // contacts sent per POST /v2/friends/find
    final List<JsonObject> locations = new ArrayList<>();
    final List<JsonObject> devices = new ArrayList<>();
    final List<JsonObject> passwordResets = new ArrayList<>();
    final List<JsonObject> versionCheckins = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> imageTypes = new HashMap<>();

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement t : seed.getAsJsonArray("tags")) tags.put(i(t, "id"), t.getAsJsonObject());
        for (JsonElement c : seed.getAsJsonArray("cities")) cities.put(i(c, "id"), c.getAsJsonObject());
        for (JsonElement v : seed.getAsJsonArray("venues")) venues.put(i(v, "id"), v.getAsJsonObject());
        for (JsonElement a : seed.getAsJsonArray("artists")) artists.put(i(a, "id"), a.getAsJsonObject());
        for (JsonElement l : seed.getAsJsonArray("event_lists")) eventLists.put(i(l, "id"), l.getAsJsonObject());
        for (JsonElement el : seed.getAsJsonArray("events")) {
            JsonObject e = el.getAsJsonObject();
            int id = i(e, "id");
            events.put(id, e);
            ZoneId zone = zoneOfVenue(i(e, "venue_id"));
            LocalDateTime start = LocalDate.now(zone).plusDays(i(e, "day_offset"))
                    .atTime(LocalTime.parse(s(e, "start_time")));
            ZonedDateTime zs = start.atZone(zone);
            evStart.put(id, zs);
            evEnd.put(id, zs.plusHours(i(e, "hours")));
        }
        for (JsonElement ul : seed.getAsJsonArray("users")) {
            JsonObject u = ul.getAsJsonObject().deepCopy();
            int id = i(u, "id");
            nextId = Math.max(nextId, id + 1);
            users.put(id, u);
            u.addProperty("created_at", utc(Instant.now().minusSeconds(86400L * optInt(u, "created_at_days_ago", 0))));
            favEvents.put(id, intSet(u.get("favorite_event_ids")));
            favVenues.put(id, intSet(u.get("favorite_venue_ids")));
            favArtists.put(id, intSet(u.get("favorite_artist_ids")));
            List<String> promos = new ArrayList<>();
            if (u.has("promotion_codes")) for (JsonElement p : u.getAsJsonArray("promotion_codes")) promos.add(p.getAsString());
            userPromos.put(id, promos);
            List<JsonObject> tx = new ArrayList<>();
            if (u.has("loyalty_transactions")) for (JsonElement t : u.getAsJsonArray("loyalty_transactions")) {
                JsonObject o = new JsonObject();
                o.addProperty("amount", s(t, "amount"));
                o.addProperty("note", s(t, "note"));
                o.addProperty("created_at", utc(Instant.now().minusSeconds(86400L * optInt(t.getAsJsonObject(), "days_ago", 0))));
                tx.add(o);
            }
            loyaltyTx.put(id, tx);
            cards.put(id, new ArrayList<>());
        }
        for (JsonElement f : seed.getAsJsonArray("facebook_accounts")) fbAccounts.put(s(f, "token"), f.getAsJsonObject());
        for (JsonElement f : seed.getAsJsonArray("friendships")) {
            JsonArray p = f.getAsJsonArray();
            makeFriends(p.get(0).getAsInt(), p.get(1).getAsInt());
        }
        for (JsonElement r : seed.getAsJsonArray("friend_requests")) requests.add(i(r, "from") + ">" + i(r, "to"));
        for (JsonElement r : seed.getAsJsonArray("rsvps")) rsvps.computeIfAbsent(i(r, "event_id"), k -> new LinkedHashMap<>()).put(i(r, "user_id"), nextId++);
        for (JsonElement p : seed.getAsJsonArray("promo_codes")) {
            JsonObject o = p.getAsJsonObject();
            promoCodes.put(s(o, "code").toUpperCase(Locale.ROOT), o);
        }
        for (JsonElement c : seed.getAsJsonArray("cards")) {
            JsonObject o = c.getAsJsonObject();
            vaultTokens.put(s(o, "token"), o);
            JsonObject card = newCard(o);
            card.addProperty("is_default", o.has("default") && o.get("default").getAsBoolean());
            cards.get(i(o, "user_id")).add(card);
        }
    }

    // ------------------------------------------------------------------ helpers

    static String s(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static int i(JsonElement o, String k) {
        return o.getAsJsonObject().get(k).getAsInt();
    }

    static int optInt(JsonObject o, String k, int dflt) {
        JsonElement v = o.get(k);
        return v == null || v.isJsonNull() ? dflt : v.getAsInt();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement v = o.get(k);
        if (v == null || v.isJsonNull()) return false;
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) return v.getAsBoolean();
        String t = v.getAsString();
        return t.equals("1") || t.equalsIgnoreCase("true");
    }

    static Set<Integer> intSet(JsonElement arr) {
        Set<Integer> out = new LinkedHashSet<>();
        if (arr != null && arr.isJsonArray()) for (JsonElement e : arr.getAsJsonArray()) out.add(e.getAsInt());
        return out;
    }

    static String utc(Instant t) {
        return UTC.format(t.atOffset(ZoneOffset.UTC).withNano(0));
    }

    static BigDecimal money(JsonElement v) {
        return v == null || v.isJsonNull() ? BigDecimal.ZERO : v.getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
    }

    String abs(String path) {
        if (path == null) return null;
        return path.startsWith("/") ? base + path.substring(1) : path;
    }

    JsonElement absOrNull(JsonObject o, String k) {
        String v = s(o, k);
        return v == null ? JsonNull.INSTANCE : new JsonPrimitive(abs(v));
    }

    static JsonObject enumField(String label, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("value", value);
        return o;
    }

    JsonObject moneyJson(BigDecimal v) {
        JsonObject cur = seed.getAsJsonObject("currency");
        JsonObject m = new JsonObject();
        m.addProperty("currency", s(cur, "code"));
        m.addProperty("value", v);
        m.addProperty("display", s(cur, "symbol") + v.stripTrailingZeros().toPlainString());
        return m;
    }

    ZoneId zoneOfVenue(int venueId) {
        return ZoneId.of(s(cities.get(i(venues.get(venueId), "city_id")), "timezone"));
    }

    int newId() {
        return nextId++;
    }

    String newToken(String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int k = 0; k < 24; k++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    public String issueToken(int userId) {
        String t = newToken("tok_");
        tokens.put(t, userId);
        return t;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ friends

    void makeFriends(int a, int b) {
        friendships.add(Math.min(a, b) + "-" + Math.max(a, b));
        requests.remove(a + ">" + b);
        requests.remove(b + ">" + a);
    }

    boolean areFriends(int a, int b) {
        return friendships.contains(Math.min(a, b) + "-" + Math.max(a, b));
    }

    String friendStatus(int viewer, int other) {
        if (areFriends(viewer, other)) return "FRIENDS";
        if (requests.contains(viewer + ">" + other)) return "REQUEST_SENT";
        if (requests.contains(other + ">" + viewer)) return "REQUEST_RECEIVED";
        return "NOT_FRIENDS";
    }

    List<Integer> friendsOf(int uid) {
        List<Integer> out = new ArrayList<>();
        for (int other : users.keySet()) if (other != uid && areFriends(uid, other)) out.add(other);
        return out;
    }

    JsonObject friendJson(int uid, Integer viewer) {
        JsonObject u = users.get(uid);
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(uid));
        f.addProperty("first_name", s(u, "first_name"));
        f.addProperty("last_name", s(u, "last_name"));
        f.addProperty("name", (s(u, "first_name") + " " + (s(u, "last_name") == null ? "" : s(u, "last_name"))).trim());
        f.addProperty("gender", s(u, "gender"));
        f.addProperty("phone", s(u, "phone"));
        f.addProperty("email", s(u, "email"));
        f.add("picture_url", absOrNull(u, "picture_url"));
        f.addProperty("status", viewer == null ? "NOT_FRIENDS" : friendStatus(viewer, uid));
        return f;
    }

    // ------------------------------------------------------------------ users and loyalty

    JsonObject rankFor(int points, boolean next) {
        JsonObject current = null, following = null;
        for (JsonElement r : seed.getAsJsonArray("ranks")) {
            if (i(r, "points") <= points) current = r.getAsJsonObject();
            else if (following == null) following = r.getAsJsonObject();
        }
        return next ? following : current;
    }

    JsonObject userJson(int uid, boolean self) {
        JsonObject u = users.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        o.addProperty("first_name", s(u, "first_name"));
        o.addProperty("last_name", s(u, "last_name"));
        o.addProperty("gender", s(u, "gender"));
        o.add("picture_url", absOrNull(u, "picture_url"));
        o.addProperty("facebook_id", s(u, "facebook_id"));
        JsonObject rank = rankFor(optInt(u, "points", 0), false);
        o.add("current_rank", rank == null ? JsonNull.INSTANCE : rank.deepCopy());
        if (self) {
            o.addProperty("email", s(u, "email"));
            o.addProperty("phone", s(u, "phone"));
            o.addProperty("is_phone_verified", bool(u, "is_phone_verified"));
            o.addProperty("birthday", s(u, "birthday"));
            o.add("balance", u.has("balance") ? u.get("balance") : new JsonPrimitive(0.0));
            o.add("zip_code", u.has("zip_code") ? u.get("zip_code") : JsonNull.INSTANCE);
            o.addProperty("android_device_token", s(u, "android_device_token"));
            o.addProperty("platform", s(u, "platform") == null ? "android" : s(u, "platform"));
            o.add("last_lat", u.has("last_lat") ? u.get("last_lat") : JsonNull.INSTANCE);
            o.add("last_lng", u.has("last_lng") ? u.get("last_lng") : JsonNull.INSTANCE);
            o.addProperty("last_active", s(u, "last_active"));
            o.addProperty("created_at", s(u, "created_at"));
        }
        return o;
    }

    JsonObject findUserByEmail(String email) {
        if (email == null) return null;
        for (JsonObject u : users.values()) if (email.trim().equalsIgnoreCase(s(u, "email"))) return u;
        return null;
    }

    JsonObject findUserByFacebookId(String fbId) {
        for (JsonObject u : users.values()) if (fbId.equals(s(u, "facebook_id"))) return u;
        return null;
    }

    // ------------------------------------------------------------------ cities, venues, artists

    JsonObject cityJson(int id) {
        JsonObject c = cities.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", s(c, "name"));
        o.addProperty("short_name", s(c, "short_name"));
        o.addProperty("state", s(c, "state"));
        o.add("country", c.get("country").deepCopy());
        o.add("lat", c.get("lat"));
        o.add("lng", c.get("lng"));
        o.addProperty("timezone", s(c, "timezone"));
        o.add("hero_image_url", absOrNull(c, "hero_image_url"));
        o.addProperty("is_new", bool(c, "is_new"));
        o.addProperty("created_at", utc(Instant.now().minusSeconds(86400L * optInt(c, "created_at_days_ago", 0))));
        JsonArray n = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("neighborhoods")) {
            JsonObject x = new JsonObject();
            x.addProperty("id", String.valueOf(i(e, "id")));
            x.addProperty("name", s(e, "name"));
            n.add(x);
        }
        o.add("neighborhoods", n);
        return o;
    }

    JsonObject neighborhood(int cityId, int nid) {
        for (JsonElement e : cities.get(cityId).getAsJsonArray("neighborhoods")) {
            if (i(e, "id") == nid) {
                JsonObject x = new JsonObject();
                x.addProperty("id", String.valueOf(nid));
                x.addProperty("name", s(e, "name"));
                return x;
            }
        }
        return null;
    }

    JsonArray tagsJson(JsonElement ids) {
        JsonArray out = new JsonArray();
        for (int id : intSet(ids)) if (tags.containsKey(id)) out.add(tags.get(id).deepCopy());
        return out;
    }

    String tagNames(JsonElement ids, String type) {
        StringBuilder sb = new StringBuilder();
        for (int id : intSet(ids)) {
            JsonObject t = tags.get(id);
            if (t != null && type.equals(s(t, "type"))) sb.append(sb.length() > 0 ? ", " : "").append(s(t, "name"));
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    static String statusLabel(String v) {
        switch (v) {
            case "CLOSED_TEMP": return "Temporarily closed";
            case "CLOSED_PERM": return "Permanently closed";
            default: return "Open";
        }
    }

    JsonObject venueJson(int id, Integer viewer) {
        JsonObject v = venues.get(id);
        int cityId = i(v, "city_id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", s(v, "name"));
        o.addProperty("city_id", cityId);
        o.add("city", cityJson(cityId));
        o.add("lat", v.get("lat"));
        o.add("lng", v.get("lng"));
        o.addProperty("street_address", s(v, "street_address"));
        o.addProperty("zip_code", s(v, "zip_code"));
        o.addProperty("price_level", optInt(v, "price_level", 0));
        o.addProperty("is_new", bool(v, "is_new"));
        o.add("status", enumField(statusLabel(s(v, "status")), s(v, "status")));
        JsonObject nb = v.has("neighborhood_id") ? neighborhood(cityId, i(v, "neighborhood_id")) : null;
        o.add("neighborhood", nb == null ? JsonNull.INSTANCE : nb);
        o.add("tags", tagsJson(v.get("tag_ids")));
        JsonArray imgs = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("image_urls")) imgs.add(abs(e.getAsString()));
        o.add("image_urls", imgs);
        o.add("logo_url", absOrNull(v, "logo_url"));
        o.add("menu_image_urls", new JsonArray());
        o.add("floor_plan_image_urls", new JsonArray());
        o.addProperty("description", s(v, "description"));
        o.addProperty("url", s(v, "url"));
        o.addProperty("google_place_id", s(v, "google_place_id"));
        o.add("google_streetview_panorama_id", JsonNull.INSTANCE);
        o.addProperty("table_reservation_require_ratio", bool(v, "table_reservation_require_ratio"));
        o.add("redirect_venue", JsonNull.INSTANCE);
        for (String k : new String[] {"menu_image_urls", "floor_plan_image_urls"}) {
            if (!v.has(k)) continue;
            JsonArray urls = new JsonArray();
            for (JsonElement e : v.getAsJsonArray(k)) urls.add(abs(e.getAsString()));
            o.add(k, urls);
        }
        if (v.has("google_streetview_panorama_id")) o.add("google_streetview_panorama_id", v.get("google_streetview_panorama_id"));
        o.addProperty("is_favorited", viewer != null && favVenues.get(viewer).contains(id));
        o.addProperty("created_at", utc(Instant.now().minusSeconds(86400L * 200)));
        String first = null, last = null;
        for (int eid : events.keySet()) {
            if (i(events.get(eid), "venue_id") != id) continue;
            String d = LOCAL.format(evStart.get(eid));
            if (first == null || d.compareTo(first) < 0) first = d;
            if (last == null || d.compareTo(last) > 0) last = d;
        }
        o.addProperty("first_event_date", first);
        o.addProperty("last_event_date", last);
        return o;
    }

    JsonObject artistJson(int id, Integer viewer) {
        JsonObject a = artists.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("name", s(a, "name"));
        o.addProperty("slug", s(a, "slug"));
        o.addProperty("description", s(a, "description"));
        o.add("description_attribution", a.has("description_attribution") ? a.get("description_attribution").deepCopy() : JsonNull.INSTANCE);
        o.addProperty("soundcloud_id", s(a, "soundcloud_id"));
        o.add("image_url", absOrNull(a, "image_url"));
        o.addProperty("url", s(a, "url"));
        o.addProperty("is_favorited", viewer != null && favArtists.get(viewer).contains(id));
        o.add("tags", tagsJson(a.get("tag_ids")));
        return o;
    }

    // ------------------------------------------------------------------ events

    boolean isPast(int eventId) {
        return evEnd.get(eventId).isBefore(ZonedDateTime.now());
    }

    int attendeeCount(int eventId) {
        Map<Integer, Integer> r = rsvps.get(eventId);
        return optInt(events.get(eventId), "attendees_base", 0) + (r == null ? 0 : r.size());
    }

    boolean attends(int uid, int eventId) {
        Map<Integer, Integer> r = rsvps.get(eventId);
        if (r != null && r.containsKey(uid)) return true;
        for (JsonObject t : ticketOrders.values()) if (i(t, "user_id") == uid && i(t, "event_id") == eventId) return true;
        for (JsonObject g : guestAdmissions.values()) if (i(g, "user_id") == uid && i(g, "event_id") == eventId) return true;
        for (JsonObject t : tableReservations.values())
            if (i(t, "user_id") == uid && i(t, "event_id") == eventId && !bool(t, "_cancelled")) return true;
        return false;
    }

    JsonArray userBookings(int eventId, int uid) {
        JsonArray out = new JsonArray();
        for (JsonObject t : ticketOrders.values())
            if (i(t, "user_id") == uid && i(t, "event_id") == eventId) out.add(userBooking("ticket-order", i(t, "id"), enumField("All set", "ALL_SET")));
        for (JsonObject g : guestAdmissions.values())
            if (i(g, "user_id") == uid && i(g, "event_id") == eventId) out.add(userBooking("guest-admission", i(g, "id"), enumField("All set", "ALL_SET")));
        for (JsonObject t : tableReservations.values())
            if (i(t, "user_id") == uid && i(t, "event_id") == eventId && !bool(t, "_cancelled"))
                out.add(userBooking("table-reservation", i(t, "id"), t.getAsJsonObject("status").deepCopy()));
        Map<Integer, Integer> r = rsvps.get(eventId);
        if (r != null && r.containsKey(uid)) out.add(userBooking("manual-rsvps", r.get(uid), enumField("Going", "GOING")));
        return out;
    }

    static JsonObject userBooking(String type, int id, JsonObject status) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("id", String.valueOf(id));
        o.add("status", status);
        return o;
    }

    JsonObject tableJson(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(i(t, "id")));
        o.addProperty("name", s(t, "name"));
        o.addProperty("description", s(t, "description"));
        o.addProperty("max_occupancy", i(t, "max_occupancy"));
        BigDecimal min = money(t.get("minimum_spend"));
        o.add("minimum_spend", moneyJson(min));
        o.add("minimum_spend_with_currency", moneyJson(min));
        JsonArray adj = new JsonArray();
        JsonObject tax = new JsonObject();
        tax.addProperty("label", "Service charge (included)");
        tax.addProperty("value", moneyJson(min.multiply(new BigDecimal("0.10")).setScale(2, RoundingMode.HALF_UP)).get("display").getAsString());
        adj.add(tax);
        o.add("price_adjustments", adj);
        return o;
    }

    JsonObject findTable(int eventId, String tableId) {
        JsonObject e = events.get(eventId);
        if (!e.has("tables") || tableId == null) return null;
        for (JsonElement t : e.getAsJsonArray("tables")) if (String.valueOf(i(t, "id")).equals(tableId.trim())) return t.getAsJsonObject();
        return null;
    }

    JsonObject guestListJson(int eventId) {
        JsonObject g = events.get(eventId).getAsJsonObject("guest_list");
        if (g == null) return null;
        ZonedDateTime start = evStart.get(eventId);
        JsonObject o = new JsonObject();
        o.addProperty("last_signup", LOCAL.format(start.plusHours(optInt(g, "last_signup_offset_hours", 0))));
        o.addProperty("last_entry", LOCAL.format(start.plusHours(optInt(g, "last_entry_offset_hours", 0))));
        o.addProperty("max_additional_guests", optInt(g, "max_additional_guests", 0));
        o.addProperty("is_girls_only", bool(g, "is_girls_only"));
        o.addProperty("signups_disabled", bool(g, "signups_disabled"));
        o.addProperty("benefit", s(g, "benefit"));
        return o;
    }

    ZonedDateTime guestListDeadline(int eventId) {
        JsonObject g = events.get(eventId).getAsJsonObject("guest_list");
        return evStart.get(eventId).plusHours(optInt(g, "last_signup_offset_hours", 0));
    }

    ZonedDateTime tableCutoff(int eventId) {
        return evStart.get(eventId).minusHours(4);
    }

    boolean hasTickets(JsonObject e) {
        return e.has("tickets") && e.getAsJsonArray("tickets").size() > 0;
    }

    boolean hasTables(JsonObject e) {
        return e.has("tables") && e.getAsJsonArray("tables").size() > 0;
    }

    JsonObject eventJson(int id, Integer viewer) {
        JsonObject e = events.get(id);
        int venueId = i(e, "venue_id");
        ZonedDateTime start = evStart.get(id), end = evEnd.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", s(e, "name"));
        o.addProperty("description", s(e, "description"));
        o.addProperty("url", s(e, "url"));
        o.addProperty("type", s(e, "type"));
        o.addProperty("venue_id", venueId);
        o.add("venue", venueJson(venueId, viewer));
        o.addProperty("start", LOCAL.format(start));
        o.addProperty("end", LOCAL.format(end));
        o.addProperty("start_utc", utc(start.toInstant()));
        o.addProperty("end_utc", utc(end.toInstant()));
        o.add("image_url", absOrNull(e, "image_url"));
        o.addProperty("music", tagNames(e.get("tag_ids"), "MUSIC"));
        o.add("tags", tagsJson(e.get("tag_ids")));
        JsonArray arts = new JsonArray();
        for (int a : intSet(e.get("artist_ids"))) arts.add(artistJson(a, viewer));
        o.add("artists", arts);
        o.addProperty("is_featured", bool(e, "is_featured"));
        o.addProperty("is_new", bool(e, "is_new"));
        o.addProperty("is_favorited", viewer != null && favEvents.get(viewer).contains(id));
        o.addProperty("has_tickets", hasTickets(e) || e.has("external_ticket_url"));
        o.addProperty("ticket_provider", hasTickets(e) ? "torsatia" : null);
        o.addProperty("ticket_sales_end", hasTickets(e) ? LOCAL.format(start) : null);
        o.add("external_ticket_url", e.has("external_ticket_url") ? e.get("external_ticket_url") : JsonNull.INSTANCE);
        o.add("external_ticket_message", e.has("external_ticket_message") ? e.get("external_ticket_message") : JsonNull.INSTANCE);
        o.addProperty("has_table_reservations", hasTables(e));
        o.addProperty("table_reservation_cutoff", hasTables(e) ? LOCAL.format(tableCutoff(id)) : null);
        JsonArray tables = new JsonArray();
        if (hasTables(e)) for (JsonElement t : e.getAsJsonArray("tables")) tables.add(tableJson(t.getAsJsonObject()));
        o.add("tables", tables);
        JsonObject gl = guestListJson(id);
        o.addProperty("has_guest_list", gl != null);
        o.add("guest_list", gl == null ? JsonNull.INSTANCE : gl);
        o.addProperty("has_offline_bookings", false);
        JsonObject att = new JsonObject();
        JsonArray friends = new JsonArray();
        if (viewer != null) for (int f : friendsOf(viewer)) if (attends(f, id)) friends.add(friendJson(f, viewer));
        att.add("friends", friends);
        att.addProperty("total", attendeeCount(id));
        o.add("attendees", att);
        o.add("_user_bookings", viewer == null ? new JsonArray() : userBookings(id, viewer));
        o.add("live_stream_url", e.has("live_stream_url") ? e.get("live_stream_url") : JsonNull.INSTANCE);
        o.add("live_stream_message", e.has("live_stream_message") ? e.get("live_stream_message") : JsonNull.INSTANCE);
        return o;
    }

    JsonObject dateField(ZonedDateTime t) {
        JsonObject o = new JsonObject();
        o.addProperty("utc", utc(t.toInstant()));
        o.addProperty("local", LOCAL.format(t));
        o.addProperty("timezone", t.getZone().getId());
        JsonObject d = new JsonObject();
        d.addProperty("date", t.format(DateTimeFormatter.ofPattern("MMM d", Locale.US)));
        d.addProperty("day", t.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
        d.addProperty("time", t.format(DateTimeFormatter.ofPattern("h:mm a", Locale.US)));
        d.addProperty("timezone", t.getZone().getDisplayName(TextStyle.SHORT, Locale.US));
        o.add("display", d);
        return o;
    }

    JsonObject findTicket(int eventId, int providerTicketId) {
        JsonObject e = events.get(eventId);
        if (!hasTickets(e)) return null;
        for (JsonElement t : e.getAsJsonArray("tickets")) if (i(t, "provider_ticket_id") == providerTicketId) return t.getAsJsonObject();
        return null;
    }

    JsonObject ticketJson(int eventId, JsonObject t) {
        BigDecimal basePrice = money(t.get("base_price")), fee = money(t.get("fee"));
        JsonObject o = new JsonObject();
        o.addProperty("name", s(t, "name"));
        o.addProperty("description", s(t, "description"));
        o.addProperty("base_price", basePrice);
        o.addProperty("total_price", basePrice.add(fee));
        o.addProperty("provider", "torsatia");
        o.addProperty("provider_ticket_id", i(t, "provider_ticket_id"));
        o.addProperty("max_purchase_quantity", i(t, "max_purchase_quantity"));
        JsonArray adj = new JsonArray();
        if (fee.signum() > 0) {
            JsonObject a = new JsonObject();
            a.addProperty("name", "Service fee");
            a.addProperty("amount", fee);
            adj.add(a);
        }
        o.add("adjustments", adj);
        o.add("sales_start", dateField(salesStart(eventId, t)));
        o.add("sales_end", dateField(evStart.get(eventId)));
        return o;
    }

    ZonedDateTime salesStart(int eventId, JsonObject t) {
        return evStart.get(eventId).toLocalDate().plusDays(optInt(t, "sales_start_offset_days", -30))
                .atStartOfDay(evStart.get(eventId).getZone());
    }

    // ------------------------------------------------------------------ bookings

    JsonObject ticketOrderJson(JsonObject t, Integer viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "TicketOrder");
        for (String k : new String[]{"id", "user_id", "event_id", "order_number", "additional_info", "base_price", "total_price", "created_at"})
            o.add(k, t.get(k) == null ? JsonNull.INSTANCE : t.get(k));
        o.add("total_adjustments", t.get("total_adjustments").deepCopy());
        o.add("ticket_bookings", t.get("ticket_bookings").deepCopy());
        o.add("event", eventJson(i(t, "event_id"), viewer));
        o.add("user", userJson(i(t, "user_id"), viewer != null && viewer == i(t, "user_id")));
        o.add("status", enumField("All set", "ALL_SET"));
        return o;
    }

    String guestDetails(JsonObject g) {
        JsonObject u = users.get(i(g, "user_id"));
        int n = i(g, "num_additional_guests");
        JsonObject gl = events.get(i(g, "event_id")).getAsJsonObject("guest_list");
        return s(u, "first_name") + " " + s(u, "last_name") + (n > 0 ? " +" + n : "")
                + (gl != null && s(gl, "benefit") != null ? " - " + s(gl, "benefit") : "");
    }

    JsonObject guestAdmissionJson(JsonObject g, Integer viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "GuestAdmission");
        int eid = i(g, "event_id");
        o.addProperty("id", i(g, "id"));
        o.addProperty("event_id", eid);
        o.addProperty("venue_id", i(events.get(eid), "venue_id"));
        o.addProperty("user_id", i(g, "user_id"));
        o.addProperty("num_additional_guests", i(g, "num_additional_guests"));
        o.addProperty("details", guestDetails(g));
        o.addProperty("created_at", s(g, "created_at"));
        o.add("status", enumField("All set", "ALL_SET"));
        o.add("event", eventJson(eid, viewer));
        return o;
    }

    JsonObject tableReservationJson(JsonObject t, Integer viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "TableReservation");
        int eid = i(t, "event_id");
        for (String k : new String[]{"id", "user_id", "event_id", "table_id", "title", "description", "max_occupancy",
                "num_guys", "num_girls", "additional_info", "price_paid", "date", "created_at", "deleted"})
            o.add(k, t.get(k) == null ? JsonNull.INSTANCE : t.get(k));
        o.addProperty("venue_id", i(events.get(eid), "venue_id"));
        o.add("minimum_spend", t.get("minimum_spend").deepCopy());
        o.add("status", t.get("status").deepCopy());
        // the app sends guest counts only where the venue asks for a gender ratio; no count, no count in the text
        int guests = i(t, "num_guys") + i(t, "num_girls");
        o.addProperty("details", s(t, "title") + (guests > 0 ? " for " + guests + " guests" : "") + ", minimum spend "
                + t.getAsJsonObject("minimum_spend").get("display").getAsString());
        o.add("event", eventJson(eid, viewer));
        return o;
    }

    // ------------------------------------------------------------------ cards

    JsonObject newCard(JsonObject vault) {
        JsonObject c = new JsonObject();
        String type = s(vault, "card_type") == null ? "visa" : s(vault, "card_type");
        c.addProperty("token", s(vault, "token"));
        c.addProperty("brand", type);
        c.addProperty("brand_name", brandName(type));
        c.addProperty("last_four_digits", s(vault, "last_four_digits"));
        c.addProperty("month", optInt(vault, "month", 1));
        c.addProperty("year", optInt(vault, "year", 2030));
        for (String k : new String[]{"address1", "address2", "city", "state", "zip", "country"}) c.addProperty(k, s(vault, k));
        return c;
    }

    static String brandName(String type) {
        switch (type) {
            case "visa": return "Visa";
            case "master": return "MasterCard";
            case "american_express": return "American Express";
            case "discover": return "Discover";
            default: return "Card";
        }
    }

    JsonObject findCard(int uid, String token) {
        for (JsonObject c : cards.get(uid)) if (s(c, "token").equals(token)) return c;
        return null;
    }

    // ------------------------------------------------------------------ misc

    static boolean contains(String hay, String q) {
        return hay != null && hay.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    static boolean samePhone(String a, String b) {
        String x = digits(a), y = digits(b);
        if (x.length() < 6 || y.length() < 6) return false;
        int n = Math.min(Math.min(x.length(), y.length()), 9);
        return x.substring(x.length() - n).equals(y.substring(y.length() - n));
    }

    Set<Integer> allIds(Map<Integer, ?> m) {
        return new HashSet<>(m.keySet());
    }
}
