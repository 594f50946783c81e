// Stand-in for the app's API server (the real backend can't be had here): the endpoint handlers
// for every DiscoApi method plus the card vault stand-in. All answers are computed from Store.
package me.torsatia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static me.torsatia.stub.ApiServer.bad;
import static me.torsatia.stub.ApiServer.err;
import static me.torsatia.stub.ApiServer.notFound;
import static me.torsatia.stub.ApiServer.wrap;
import static me.torsatia.stub.Store.bool;
import static me.torsatia.stub.Store.i;
import static me.torsatia.stub.Store.intSet;
import static me.torsatia.stub.Store.optInt;
import static me.torsatia.stub.Store.s;

/**
 * Maps HTTP method and path patterns to handler methods on the ApiServer in register(), which must
 * run before any request can reach a handler; each handler reads the request through ApiServer.Req
 * and answers with JSON built from, or written into, the shared Store maps. The lookup helpers
 * (user, venue, event, artist, city, self, owned) either return the id or record, or throw the
 * error that ApiServer's err, bad and notFound helpers build, so a handler stops at the first
 * failed check. Per-user collections such as the favorite sets, promotions, loyalty entries and
 * cards are created only in newUser, and the handlers that later read them with get(uid) rely on
 * that. seedBookings feeds the seed's bookings through createOrder and createAdmission with
 * checking turned off, so seeded records are built by the same code as requested ones.
 */
final class Handlers {
    private static final String ID = "(\\d+)";
    private final ApiServer srv;
    private final Store st;

    Handlers(ApiServer srv, Store st) {
        this.srv = srv;
        this.st = st;
    }

    void register() {
        // authentication and account
        srv.route("POST", "/v2\\.1/users/auth", this::facebookLogin);
        srv.route("POST", "/v2/users/auth", this::emailLogin);
        srv.route("POST", "/v2/users/reset-password", this::resetPassword);
        srv.route("POST", "/v2/users", this::emailSignup);
        srv.route("POST", "/v2\\.1/users", this::facebookSignup);
        srv.route("GET", "/v2\\.1/users/exists", r -> wrap(new JsonPrimitive(st.findUserByEmail(r.q("email")) != null)));
        srv.route("POST", "/v2/users/facebook/connect", this::facebookConnect);
        srv.route("POST", "/v2/users/version", this::versionCheckin);
        srv.route("POST", "/v2/users/locations", this::nearestCity);
        srv.route("POST", "/v2/user-locations", this::locationCheckin);
        srv.route("GET", "/v2/users/" + ID, r -> { int u = r.uid(); return st.userJson(user(r, r.id(1)), u == r.id(1)); });
        srv.route("PUT", "/v2/users/" + ID, this::updateUser);
        srv.route("POST", "/v2/users/" + ID + "/image", this::updateImage);
        srv.route("GET", "/v2/users/" + ID + "/profile", this::profile);
        srv.route("POST", "/v2/devices", this::deviceToken);
        srv.route("GET", "/v2/config", r -> config());
        // cities and discover
        srv.route("GET", "/v2/cities", r -> srv.page(r, list(jsonList(st.cities.keySet(), st::cityJson)), null));
        srv.route("GET", "/v2/cities/grouped", this::groupedCities);
        srv.route("GET", "/v2/cities/" + ID + "/discover", this::discover);
        srv.route("GET", "/v2/cities/" + ID + "/events", this::cityEvents);
        srv.route("GET", "/v2/cities/" + ID + "/venues", this::cityVenues);
        srv.route("GET", "/v2/cities/" + ID + "/artists", this::cityArtists);
        // venues
        srv.route("GET", "/v2/venues", this::venuesInBox);
        srv.route("GET", "/v2/venues/" + ID, r -> st.venueJson(venue(r.id(1)), r.uidOrNull()));
        srv.route("GET", "/v2/venues/" + ID + "/events", this::venueEvents);
        srv.route("POST", "/v2/venues/" + ID + "/favorite", r -> favorite(r, st.favVenues, venue(r.id(1)), true));
        srv.route("DELETE", "/v2/venues/" + ID + "/favorite", r -> favorite(r, st.favVenues, venue(r.id(1)), false));
        // favorites
        srv.route("GET", "/v2/favorited/venues", r -> { int u = r.uid(); return srv.page(r, list(jsonList(sortedVenues(st.favVenues.get(u)), id -> st.venueJson(id, u))), null); });
        srv.route("GET", "/v2/favorited/events", r -> { int u = r.uid(); return srv.page(r, list(jsonList(sortedEvents(st.favEvents.get(u)), id -> st.eventJson(id, u))), null); });
        srv.route("GET", "/v2/favorited/artists", r -> { int u = r.uid(); return srv.page(r, list(jsonList(st.favArtists.get(u), id -> st.artistJson(id, u))), null); });
        // events
        srv.route("GET", "/v2/events/" + ID, r -> st.eventJson(event(r.id(1)), r.uidOrNull()));
        srv.route("POST", "/v2/events/" + ID + "/favorite", r -> favorite(r, st.favEvents, event(r.id(1)), true));
        srv.route("DELETE", "/v2/events/" + ID + "/favorite", r -> favorite(r, st.favEvents, event(r.id(1)), false));
        srv.route("POST", "/v2/events/" + ID + "/going", this::going);
        srv.route("DELETE", "/v2/events/" + ID + "/going", this::notGoing);
        srv.route("GET", "/v2/event_lists/" + ID, this::eventList);
        srv.route("GET", "/v2/event_lists/" + ID + "/events", this::eventListEvents);
        // artists
        srv.route("GET", "/v2/artists/" + ID, r -> st.artistJson(artist(r.id(1)), r.uidOrNull()));
        srv.route("GET", "/v2/artists/" + ID + "/events", this::artistEvents);
        srv.route("POST", "/v2/artists/" + ID + "/favorite", r -> favorite(r, st.favArtists, artist(r.id(1)), true));
        srv.route("DELETE", "/v2/artists/" + ID + "/favorite", r -> favorite(r, st.favArtists, artist(r.id(1)), false));
        // tickets
        srv.route("GET", "/v2\\.1/events/" + ID + "/tickets", this::tickets);
        srv.route("POST", "/v2/events/" + ID + "/ticket-orders", this::ticketOrder);
        srv.route("GET", "/v2/ticket-orders/" + ID, r -> st.ticketOrderJson(owned(r, st.ticketOrders, "Ticket order"), r.uid()));
        srv.route("GET", "/v2\\.1/users/" + ID + "/ticket-orders", r -> bookingsList(r, true, false, false, null));
        // guest lists
        srv.route("POST", "/v2/events/" + ID + "/guest-admissions", this::guestSignup);
        srv.route("GET", "/v2/guest-admissions/" + ID, r -> st.guestAdmissionJson(owned(r, st.guestAdmissions, "Guest admission"), r.uid()));
        srv.route("PUT", "/v2/guest-admissions/" + ID, this::guestUpdate);
        srv.route("DELETE", "/v2/guest-admissions/" + ID, r -> { st.guestAdmissions.remove(i(owned(r, st.guestAdmissions, "Guest admission"), "id")); return new JsonObject(); });
        srv.route("GET", "/v2\\.1/users/" + ID + "/guest-admissions", r -> bookingsList(r, false, true, false, null));
        // tables
        srv.route("POST", "/v2\\.1/events/" + ID + "/table-reservations", this::tableReservation);
        srv.route("GET", "/v2/table-reservations/" + ID, r -> st.tableReservationJson(owned(r, st.tableReservations, "Table reservation"), r.uid()));
        srv.route("DELETE", "/v2/table-reservations/" + ID, this::tableCancel);
        srv.route("GET", "/v2\\.1/users/" + ID + "/table-reservations", r -> bookingsList(r, false, false, true, null));
        // all bookings
        srv.route("GET", "/v2\\.1/users/" + ID + "/bookings/upcoming", r -> bookingsList(r, true, true, true, Boolean.FALSE));
        srv.route("GET", "/v2\\.1/users/" + ID + "/bookings/past", r -> bookingsList(r, true, true, true, Boolean.TRUE));
        // cards, promotions, loyalty, feedback
        srv.route("GET", "/v2/cards", this::listCards);
        srv.route("POST", "/v2/cards", this::addCard);
        srv.route("PUT", "/v2/cards/([^/]+)", this::updateCard);
        srv.route("DELETE", "/v2/cards/([^/]+)", this::removeCard);
        srv.route("GET", "/v2/promotions", this::promotions);
        srv.route("POST", "/v2/promotions", this::addPromotion);
        srv.route("GET", "/v2/loyalty", this::loyalty);
        srv.route("POST", "/v2/feedback", this::feedback);
        // phone
        srv.route("POST", "/v2/phone/send_code", this::sendCode);
        srv.route("POST", "/v2/phone/verify_code", this::verifyCode);
        // friends
        srv.route("GET", "/v2/friends", r -> { int u = r.uid(); return jsonList(st.friendsOf(u), f -> st.friendJson(f, u)); });
        srv.route("GET", "/v2/friends/requests", this::friendRequests);
        srv.route("GET", "/v2/friends/find_friend", this::findFriend);
        srv.route("POST", "/v2/friends/find", this::findContacts);
        srv.route("POST", "/v2/friends/add", this::addFriends);
        srv.route("POST", "/v2/friends/invite", this::invite);
        srv.route("DELETE", "/v2/friends/" + ID, this::deleteFriend);
        srv.route("GET", "/v2\\.1/friends/find_facebook", this::facebookFriends);
        // search, vault, images
        srv.route("GET", "/v2/search", this::search);
        srv.route("POST", "/v1/payment_methods\\.json", this::vault);
        srv.route("GET", "/images/.+", r -> srv.image(r.path));
    }

    // ------------------------------------------------------------------ lookups

    interface Render {
        JsonElement apply(int id);
    }

    static JsonArray jsonList(Iterable<Integer> ids, Render f) {
        JsonArray a = new JsonArray();
        for (int id : ids) a.add(f.apply(id));
        return a;
    }

    static List<JsonElement> list(JsonArray a) {
        List<JsonElement> out = new ArrayList<>();
        a.forEach(out::add);
        return out;
    }

    int user(ApiServer.Req r, int id) {
        if (!st.users.containsKey(id)) throw err(404, "USER_DOES_NOT_EXIST", "user_does_not_exist", "User not found");
        return id;
    }

    int venue(int id) {
        if (!st.venues.containsKey(id)) throw notFound("Venue");
        return id;
    }

    int event(int id) {
        if (!st.events.containsKey(id)) throw notFound("Event");
        return id;
    }

    int artist(int id) {
        if (!st.artists.containsKey(id)) throw notFound("Artist");
        return id;
    }

    int self(ApiServer.Req r) {
        int uid = r.uid();
        if (r.id(1) != uid) throw err(403, "GENERAL_ERROR", "unauthorized_user", "Not allowed for another user");
        return uid;
    }

    JsonObject owned(ApiServer.Req r, Map<Integer, JsonObject> map, String what) {
        int uid = r.uid();
        JsonObject o = map.get(r.id(1));
        if (o == null) throw notFound(what);
        if (i(o, "user_id") != uid) throw err(403, "GENERAL_ERROR", "unauthorized_user", what + " belongs to another user");
        return o;
    }

    List<Integer> sortedEvents(Iterable<Integer> ids) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids) if (st.events.containsKey(id)) out.add(id);
        out.sort(Comparator.comparing(st.evStart::get));
        return out;
    }

    List<Integer> sortedVenues(Iterable<Integer> ids) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids) if (st.venues.containsKey(id)) out.add(id);
        out.sort(Comparator.comparing(id -> s(st.venues.get(id), "name")));
        return out;
    }

    // ------------------------------------------------------------------ auth

    JsonObject emailLogin(ApiServer.Req r) {
        String email = r.str("email"), password = r.str("password");
        if (email == null || password == null) throw bad("Email and password are required");
        JsonObject u = st.findUserByEmail(email);
        if (u == null) throw err(400, "USER_DOES_NOT_EXIST", "user_does_not_exist", "No account for this email");
        if (!password.equals(s(u, "password"))) throw err(400, "GENERAL_ERROR", "invalid_credentials", "Incorrect email or password");
        JsonObject o = new JsonObject();
        o.addProperty("auth_token", st.issueToken(i(u, "id")));
        o.addProperty("user_id", i(u, "id"));
        return o;
    }

    JsonObject resetPassword(ApiServer.Req r) {
        JsonObject u = st.findUserByEmail(r.str("email"));
        if (u == null) throw err(400, "USER_DOES_NOT_EXIST", "user_does_not_exist", "No account for this email");
        JsonObject rec = new JsonObject();
        rec.addProperty("user_id", i(u, "id"));
        rec.addProperty("reset_key", st.newToken("reset_"));
        st.passwordResets.add(rec);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static String checkGender(String g) {
        if (g == null) return null;
        String v = g.toLowerCase(Locale.ROOT);
        if (!v.equals("male") && !v.equals("female")) throw bad("Gender must be male or female");
        return v;
    }

    static String checkDate(String d, String what) {
        if (d == null) return null;
        String v = d.length() >= 10 ? d.substring(0, 10) : d;
        try {
            LocalDate.parse(v);
        } catch (DateTimeParseException e) {
            throw bad("Invalid " + what + ", expected yyyy-MM-dd");
        }
        return v;
    }

    JsonObject newUser(String email, String first, String last, String gender) {
        int id = st.newId();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("email", email);
        u.addProperty("first_name", first);
        u.addProperty("last_name", last);
        u.addProperty("gender", gender);
        u.addProperty("is_phone_verified", false);
        u.addProperty("points", 0);
        u.addProperty("balance", 0.0);
        u.addProperty("created_at", Store.utc(Instant.now()));
        st.users.put(id, u);
        st.favEvents.put(id, new HashSet<>());
        st.favVenues.put(id, new HashSet<>());
        st.favArtists.put(id, new HashSet<>());
        st.userPromos.put(id, new ArrayList<>());
        st.loyaltyTx.put(id, new ArrayList<>());
        st.cards.put(id, new ArrayList<>());
        return u;
    }

    JsonObject emailSignup(ApiServer.Req r) {
        String email = r.str("email"), password = r.str("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("A valid email is required");
        if (password == null || password.length() < 6) throw bad("The password must have at least 6 characters");
        if (st.findUserByEmail(email) != null) throw err(400, "GENERAL_ERROR", "user_already_exists", "An account with this email already exists");
        String first = r.str("first_name"), last = r.str("last_name");
        if (first == null) throw err(400, "INCOMPLETE_PROFILE", "incomplete_profile", "First name is required");
        JsonObject u = newUser(email.trim(), first, last, checkGender(r.str("gender")));
        u.addProperty("password", password);
        u.addProperty("platform", r.str("platform"));
        JsonObject o = st.userJson(i(u, "id"), true);
        o.addProperty("auth_token", st.issueToken(i(u, "id")));
        return o;
    }

    JsonObject fbAccount(String token) {
        if (token == null) throw bad("facebook_access_token is required");
        JsonObject acc = st.fbAccounts.get(token);
        if (acc == null) throw err(400, "FACEBOOK_AUTH_EXPIRED", "facebook_auth_expired", "The Facebook session is not valid");
        return acc;
    }

    JsonObject facebookLogin(ApiServer.Req r) {
        JsonObject acc = fbAccount(r.str("facebook_access_token"));
        JsonObject u = st.findUserByFacebookId(s(acc, "facebook_id"));
        if (u == null) throw err(400, "USER_DOES_NOT_EXIST", "user_does_not_exist", "No account for this Facebook user");
        JsonObject o = new JsonObject();
        o.addProperty("auth_token", st.issueToken(i(u, "id")));
        o.addProperty("user_id", i(u, "id"));
        o.add("code", JsonNull.INSTANCE);
        o.add("message", JsonNull.INSTANCE);
        return wrap(o);
    }

    JsonObject facebookSignup(ApiServer.Req r) {
        JsonObject acc = fbAccount(r.str("facebook_access_token"));
        JsonObject u = st.findUserByFacebookId(s(acc, "facebook_id"));
        if (u == null) {
            String email = r.str("email") != null ? r.str("email") : s(acc, "email");
            if (st.findUserByEmail(email) != null) throw err(400, "GENERAL_ERROR", "user_already_exists", "An account with this email already exists");
            u = newUser(email, r.str("first_name") != null ? r.str("first_name") : s(acc, "first_name"),
                    r.str("last_name") != null ? r.str("last_name") : s(acc, "last_name"),
                    checkGender(r.str("gender") != null ? r.str("gender") : s(acc, "gender")));
            u.addProperty("facebook_id", s(acc, "facebook_id"));
            u.addProperty("birthday", checkDate(r.str("birthday"), "birthday"));
            u.addProperty("picture_url", r.str("picture_url") != null ? r.str("picture_url") : "/images/facebook/" + s(acc, "facebook_id") + ".jpg");
        }
        JsonObject o = st.userJson(i(u, "id"), true);
        o.addProperty("auth_token", st.issueToken(i(u, "id")));
        return wrap(o);
    }

    JsonObject facebookConnect(ApiServer.Req r) {
        int uid = r.uid();
        JsonObject acc = fbAccount(r.str("facebook_access_token"));
        JsonObject other = st.findUserByFacebookId(s(acc, "facebook_id"));
        if (other != null && i(other, "id") != uid)
            throw bad("This Facebook account is already connected to another user");
        st.users.get(uid).addProperty("facebook_id", s(acc, "facebook_id"));
        return new JsonObject();
    }

    // ------------------------------------------------------------------ user

    JsonObject updateUser(ApiServer.Req r) {
        int uid = self(r);
        JsonObject u = st.users.get(uid);
        String email = r.str("email");
        if (email != null) {
            JsonObject other = st.findUserByEmail(email);
            if (other != null && i(other, "id") != uid) throw err(400, "GENERAL_ERROR", "user_already_exists", "This email is already in use");
            if (!email.contains("@")) throw bad("Invalid email");
            u.addProperty("email", email);
        }
        for (String k : new String[]{"first_name", "last_name"}) if (r.str(k) != null) u.addProperty(k, r.str(k));
        if (r.str("gender") != null) u.addProperty("gender", checkGender(r.str("gender")));
        if (r.str("birthday") != null) u.addProperty("birthday", checkDate(r.str("birthday"), "birthday"));
        if (r.str("zip_code") != null) u.addProperty("zip_code", r.integer("zip_code"));
        String phone = r.str("phone");
        if (phone != null && !Store.samePhone(phone, s(u, "phone"))) {
            if (Store.digits(phone).length() < 6) throw bad("Invalid phone number");
            u.addProperty("phone", phone);
            u.addProperty("is_phone_verified", false);
        }
        return st.userJson(uid, true);
    }

    JsonObject updateImage(ApiServer.Req r) {
        int uid = self(r);
        JsonObject u = st.users.get(uid);
        String ctype = r.header("Content-Type");
        if (ctype != null && ctype.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            byte[][] part = imagePart(r.body, ctype);
            if (part == null || part[0].length == 0) throw bad("The multipart part \"image\" is missing or empty");
            String type = new String(part[1], StandardCharsets.UTF_8);
            String path = "/images/uploads/" + uid + "-" + st.newId() + (type.contains("png") ? ".png" : ".jpg");
            st.images.put(path, part[0]);
            st.imageTypes.put(path, type.isEmpty() || type.contains("octet") ? "image/jpeg" : type);
            u.addProperty("picture_url", path);
        } else {
            if (!"1".equals(r.str("use_facebook")) && !"true".equals(r.str("use_facebook"))) throw bad("An image or use_facebook is required");
            if (s(u, "facebook_id") == null) throw bad("No Facebook account is connected");
            u.addProperty("picture_url", "/images/facebook/" + s(u, "facebook_id") + ".jpg");
        }
        return st.userJson(uid, true);
    }

    /** Returns {data, content type} of the part named "image", or null. */
    static byte[][] imagePart(byte[] body, String ctype) {
        int bi = ctype.indexOf("boundary=");
        if (bi < 0) return null;
        String boundary = ctype.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.matches("(?is).*name=\"image\".*")) {
                String type = "";
                for (String h : headers.split("\r\n")) if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = h.substring(13).trim();
                return new byte[][]{Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2)), type.getBytes(StandardCharsets.UTF_8)};
            }
            pos = next;
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }

    JsonArray profile(ApiServer.Req r) {
        r.uid();
        int id = user(r, r.id(1));
        JsonObject u = st.users.get(id);
        int attended = 0;
        for (int e : st.events.keySet()) if (st.isPast(e) && st.attends(id, e)) attended++;
        JsonObject rank = st.rankFor(optInt(u, "points", 0), false);
        JsonArray a = new JsonArray();
        a.add(attr("Member since", s(u, "created_at") == null ? "" : s(u, "created_at").substring(0, 4)));
        a.add(attr("Events attended", String.valueOf(attended)));
        a.add(attr("Friends", String.valueOf(st.friendsOf(id).size())));
        a.add(attr("Rank", rank == null ? "" : s(rank, "name")));
        return a;
    }

    static JsonObject attr(String label, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("value", value);
        return o;
    }

    JsonObject deviceToken(ApiServer.Req r) {
        String token = r.str("token");
        if (token == null) throw bad("token is required");
        JsonObject rec = new JsonObject();
        rec.addProperty("token", token);
        rec.addProperty("platform", r.str("platform"));
        Integer uid = r.uidOrNull();
        rec.addProperty("user_id", uid);
        st.devices.add(rec);
        if (uid != null) st.users.get(uid).addProperty("android_device_token", token);
        return new JsonObject();
    }

    JsonObject versionCheckin(ApiServer.Req r) {
        String v = r.str("client_version");
        JsonObject rec = new JsonObject();
        rec.addProperty("client_type", r.str("client_type"));
        rec.addProperty("client_version", v);
        st.versionCheckins.add(rec);
        boolean old = v != null && compareVersions(v, s(st.seed, "latest_version")) < 0;
        JsonObject o = new JsonObject();
        o.addProperty("should_clear_image_cache", false);
        o.addProperty("should_show_new_version_msg", old);
        o.addProperty("new_version_msg", old ? "A new version (" + s(st.seed, "latest_version") + ") is available." : null);
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length && !x[k].isEmpty() ? Integer.parseInt(x[k]) : 0;
            int q = k < y.length && !y[k].isEmpty() ? Integer.parseInt(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    double[] latLng(ApiServer.Req r) {
        JsonObject j = r.json();
        String lat = j.has("lat") ? r.str("lat") : r.str("latitude"), lng = j.has("lng") ? r.str("lng") : r.str("longitude");
        if (lat == null || lng == null) throw bad("lat and lng are required");
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        } catch (NumberFormatException e) {
            throw bad("Invalid lat or lng");
        }
    }

    JsonObject nearestCity(ApiServer.Req r) {
        double[] p = latLng(r);
        int best = -1;
        double bestD = Double.MAX_VALUE;
        for (Map.Entry<Integer, JsonObject> c : st.cities.entrySet()) {
            double d = Store.distanceKm(p[0], p[1], c.getValue().get("lat").getAsDouble(), c.getValue().get("lng").getAsDouble());
            if (d < bestD) {
                bestD = d;
                best = c.getKey();
            }
        }
        Integer uid = r.uidOrNull();
        if (uid != null) {
            st.users.get(uid).addProperty("last_lat", p[0]);
            st.users.get(uid).addProperty("last_lng", p[1]);
        }
        return st.cityJson(best);
    }

    JsonObject locationCheckin(ApiServer.Req r) {
        double[] p = latLng(r);
        JsonObject rec = new JsonObject();
        rec.addProperty("lat", p[0]);
        rec.addProperty("lng", p[1]);
        Integer uid = r.uidOrNull();
        rec.addProperty("user_id", uid);
        rec.addProperty("created_at", Store.utc(Instant.now()));
        st.locations.add(rec);
        if (uid != null) {
            st.users.get(uid).addProperty("last_lat", p[0]);
            st.users.get(uid).addProperty("last_lng", p[1]);
            st.users.get(uid).addProperty("last_active", Store.utc(Instant.now()));
        }
        return new JsonObject();
    }

    JsonObject config() {
        JsonObject c = st.seed.getAsJsonObject("config");
        JsonObject o = new JsonObject();
        JsonArray countries = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("countries")) countries.add(e.deepCopy());
        o.add("country_data", countries);
        o.add("default_city", st.cityJson(optInt(st.seed, "default_city_id", 1)));
        o.addProperty("phone", s(c, "phone"));
        o.addProperty("email", s(c, "email"));
        o.addProperty("sms", s(c, "sms"));
        o.add("features", c.get("features").deepCopy());
        JsonArray tags = new JsonArray();
        for (JsonObject t : st.tags.values()) tags.add(t.deepCopy());
        o.add("tags", tags);
        return o;
    }

    // ------------------------------------------------------------------ cities and discover

    JsonObject groupedCities(ApiServer.Req r) {
        int limit = r.intQ("popular_limit", 6);
        List<Integer> popular = new ArrayList<>(st.cities.keySet());
        popular.sort(Comparator.comparingInt(id -> optInt(st.cities.get(id), "popular_rank", 999)));
        List<Integer> all = new ArrayList<>(st.cities.keySet());
        all.sort(Comparator.comparing(id -> s(st.cities.get(id), "name")));
        List<Integer> nearby = new ArrayList<>();
        Double lat = r.dblQ("lat"), lng = r.dblQ("lng");
        if (lat != null && lng != null) {
            for (int id : st.cities.keySet()) {
                JsonObject c = st.cities.get(id);
                if (Store.distanceKm(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble()) <= 500) nearby.add(id);
            }
            nearby.sort(Comparator.comparingDouble(id -> Store.distanceKm(lat, lng,
                    st.cities.get(id).get("lat").getAsDouble(), st.cities.get(id).get("lng").getAsDouble())));
        }
        JsonObject o = new JsonObject();
        o.add("popular", jsonList(popular.subList(0, Math.min(limit, popular.size())), st::cityJson));
        o.add("nearby", jsonList(nearby, st::cityJson));
        o.add("all", jsonList(all, st::cityJson));
        return o;
    }

    int city(int id) {
        if (!st.cities.containsKey(id)) throw notFound("City");
        return id;
    }

    JsonArray discover(ApiServer.Req r) {
        int cityId = city(r.id(1));
        JsonArray out = new JsonArray();
        for (JsonElement el : st.seed.getAsJsonArray("discover")) {
            JsonObject d = el.getAsJsonObject();
            String path = s(d, "path").replace("{city}", String.valueOf(cityId));
            StringBuilder url = new StringBuilder(st.base).append(path);
            String sep = "?";
            JsonObject filters = new JsonObject();
            for (Map.Entry<String, JsonElement> q : d.getAsJsonObject("query").entrySet()) {
                url.append(sep).append(ApiServer.enc(q.getKey())).append('=').append(ApiServer.enc(q.getValue().getAsString()));
                sep = "&";
                String v = q.getValue().getAsString();
                filters.add(q.getKey(), v.equals("true") || v.equals("false") ? new JsonPrimitive(Boolean.parseBoolean(v)) : new JsonPrimitive(v));
            }
            JsonObject o = new JsonObject();
            o.addProperty("display_name", s(d, "display_name"));
            o.addProperty("type", s(d, "type"));
            o.add("filters", filters);
            o.addProperty("data_url", url.toString());
            o.addProperty("filterable", bool(d, "filterable"));
            o.addProperty("view_all", bool(d, "view_all"));
            o.addProperty("deeplink_path", path.replace("v2/cities/" + cityId + "/", "") + "?city_id=" + cityId + url.substring(url.indexOf("?") < 0 ? url.length() : url.indexOf("?")).replace("?", "&"));
            out.add(o);
        }
        return out;
    }

    static Set<String> csv(String v) {
        Set<String> out = new HashSet<>();
        if (v != null) for (String p : v.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    static LocalDate dateQ(ApiServer.Req r, String k) {
        String v = r.q(k);
        if (v == null) return null;
        try {
            return LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v);
        } catch (DateTimeParseException e) {
            throw bad("Invalid " + k + ", expected yyyy-MM-dd");
        }
    }

    /** The events among ids passing the request's filters, by start time; upcoming only unless dates are given. */
    List<Integer> filterEvents(Iterable<Integer> ids, ApiServer.Req r) {
        LocalDate from = dateQ(r, "start_date"), to = dateQ(r, "end_date"), on = dateQ(r, "on_date");
        Set<String> tagIds = csv(r.q("tag_ids")), hoods = csv(r.q("neighborhood_ids"));
        List<Integer> out = new ArrayList<>();
        for (int id : ids) {
            if (!st.events.containsKey(id)) continue;
            JsonObject e = st.events.get(id), v = st.venues.get(i(e, "venue_id"));
            LocalDate day = st.evStart.get(id).toLocalDate();
            if (on != null && !day.equals(on)) continue;
            if (from != null && day.isBefore(from)) continue;
            if (to != null && day.isAfter(to)) continue;
            if (on == null && from == null && to == null && st.isPast(id)) continue;
            if (r.qTrue("is_featured") && !bool(e, "is_featured")) continue;
            if (r.qTrue("is_new") && !bool(e, "is_new")) continue;
            if (r.qTrue("has_guest_list") && !e.has("guest_list")) continue;
            if (r.qTrue("has_tickets") && !st.hasTickets(e) && !e.has("external_ticket_url")) continue;
            if (r.qTrue("has_tables") && !st.hasTables(e)) continue;
            if (!tagIds.isEmpty()) {
                Set<Integer> all = intSet(e.get("tag_ids"));
                all.addAll(intSet(v.get("tag_ids")));
                if (all.stream().noneMatch(t -> tagIds.contains(String.valueOf(t)))) continue;
            }
            if (!hoods.isEmpty() && !hoods.contains(String.valueOf(optInt(v, "neighborhood_id", -1)))) continue;
            out.add(id);
        }
        return sortedEvents(out);
    }

    JsonObject eventsPage(ApiServer.Req r, List<Integer> ids, JsonArray announcements) {
        Integer uid = r.uidOrNull();
        return srv.page(r, list(jsonList(ids, id -> st.eventJson(id, uid))), announcements);
    }

    JsonObject cityEvents(ApiServer.Req r) {
        int cityId = city(r.id(1));
        List<Integer> ids = new ArrayList<>();
        for (int id : st.events.keySet()) if (i(st.venues.get(i(st.events.get(id), "venue_id")), "city_id") == cityId) ids.add(id);
        JsonArray ann = new JsonArray();
        if (r.intQ("page", 1) == 1) {
            for (JsonElement a : st.seed.getAsJsonArray("announcements")) {
                if (i(a, "city_id") != cityId) continue;
                JsonObject o = a.getAsJsonObject().deepCopy();
                o.remove("city_id");
                o.addProperty("text", s(o, "body"));
                o.addProperty("cta", s(o, "button_text"));
                o.addProperty("start_date", Store.utc(Instant.now().minusSeconds(86400)));
                o.addProperty("end_date", Store.utc(Instant.now().plusSeconds(86400L * 30)));
                o.add("city", st.cityJson(cityId));
                ann.add(o);
                break;
            }
        }
        return eventsPage(r, filterEvents(ids, r), ann);
    }

    List<Integer> filterVenues(Iterable<Integer> ids, ApiServer.Req r) {
        Set<String> tagIds = csv(r.q("tag_ids")), hoods = csv(r.q("neighborhood_ids"));
        boolean tempClosed = r.qTrue("include_temp_closed");
        Double maxLat = r.dblQ("max_lat"), maxLng = r.dblQ("max_lng"), minLat = r.dblQ("min_lat"), minLng = r.dblQ("min_lng");
        List<Integer> out = new ArrayList<>();
        for (int id : ids) {
            JsonObject v = st.venues.get(id);
            String status = s(v, "status");
            if ("CLOSED_PERM".equals(status) || ("CLOSED_TEMP".equals(status) && !tempClosed)) continue;
            if (r.qTrue("is_new") && !bool(v, "is_new")) continue;
            if (r.qTrue("is_featured") && !bool(v, "is_featured")) continue;
            if (!tagIds.isEmpty() && intSet(v.get("tag_ids")).stream().noneMatch(t -> tagIds.contains(String.valueOf(t)))) continue;
            if (!hoods.isEmpty() && !hoods.contains(String.valueOf(optInt(v, "neighborhood_id", -1)))) continue;
            double lat = v.get("lat").getAsDouble(), lng = v.get("lng").getAsDouble();
            if (maxLat != null && lat > maxLat || minLat != null && lat < minLat) continue;
            if (maxLng != null && lng > maxLng || minLng != null && lng < minLng) continue;
            out.add(id);
        }
        return sortedVenues(out);
    }

    JsonObject venuesPage(ApiServer.Req r, List<Integer> ids) {
        Integer uid = r.uidOrNull();
        return srv.page(r, list(jsonList(ids, id -> st.venueJson(id, uid))), null);
    }

    JsonObject cityVenues(ApiServer.Req r) {
        int cityId = city(r.id(1));
        List<Integer> ids = new ArrayList<>();
        for (int id : st.venues.keySet()) if (i(st.venues.get(id), "city_id") == cityId) ids.add(id);
        return venuesPage(r, filterVenues(ids, r));
    }

    JsonObject venuesInBox(ApiServer.Req r) {
        return venuesPage(r, filterVenues(st.venues.keySet(), r));
    }

    JsonObject cityArtists(ApiServer.Req r) {
        int cityId = city(r.id(1));
        Set<Integer> ids = new java.util.LinkedHashSet<>();
        for (int e : sortedEvents(st.events.keySet())) {
            JsonObject ev = st.events.get(e);
            if (!st.isPast(e) && i(st.venues.get(i(ev, "venue_id")), "city_id") == cityId) ids.addAll(intSet(ev.get("artist_ids")));
        }
        Integer uid = r.uidOrNull();
        return srv.page(r, list(jsonList(ids, id -> st.artistJson(id, uid))), null);
    }

    JsonObject venueEvents(ApiServer.Req r) {
        int vid = venue(r.id(1));
        List<Integer> ids = new ArrayList<>();
        for (int id : st.events.keySet()) if (i(st.events.get(id), "venue_id") == vid) ids.add(id);
        return eventsPage(r, filterEvents(ids, r), null);
    }

    JsonObject artistEvents(ApiServer.Req r) {
        int aid = artist(r.id(1));
        List<Integer> ids = new ArrayList<>();
        for (int id : st.events.keySet()) if (intSet(st.events.get(id).get("artist_ids")).contains(aid)) ids.add(id);
        return eventsPage(r, filterEvents(ids, r), null);
    }

    JsonObject eventListJson(int id) {
        JsonObject l = st.eventLists.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("name", s(l, "name"));
        o.addProperty("description", s(l, "description"));
        o.addProperty("slug", s(l, "slug"));
        o.add("image_url", st.absOrNull(l, "image_url"));
        o.add("city", st.cityJson(i(l, "city_id")));
        o.add("event_ids", l.get("event_ids").deepCopy());
        String url = st.base + "v2/event_lists/" + id + "/events";
        o.addProperty("events", url);
        JsonObject refs = new JsonObject();
        refs.addProperty("events", url);
        o.add("_refs", refs);
        return o;
    }

    JsonObject eventList(ApiServer.Req r) {
        if (!st.eventLists.containsKey(r.id(1))) throw notFound("Event list");
        return eventListJson(r.id(1));
    }

    JsonObject eventListEvents(ApiServer.Req r) {
        if (!st.eventLists.containsKey(r.id(1))) throw notFound("Event list");
        return eventsPage(r, filterEvents(intSet(st.eventLists.get(r.id(1)).get("event_ids")), r), null);
    }

    // ------------------------------------------------------------------ favorites and going

    String favorite(ApiServer.Req r, Map<Integer, Set<Integer>> favs, int id, boolean on) {
        int uid = r.uid();
        if (on) favs.get(uid).add(id);
        else favs.get(uid).remove(id);
        return "ok";
    }

    JsonObject going(ApiServer.Req r) {
        int uid = r.uid(), eid = event(r.id(1));
        if (st.isPast(eid)) throw bad("This event is over");
        Map<Integer, Integer> m = st.rsvps.computeIfAbsent(eid, k -> new LinkedHashMap<>());
        Integer aid = m.get(uid);
        if (aid == null) {
            aid = st.newId();
            m.put(uid, aid);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(aid));
        o.addProperty("is_going", true);
        o.addProperty("is_interested", false);
        return o;
    }

    String notGoing(ApiServer.Req r) {
        int uid = r.uid(), eid = event(r.id(1));
        Map<Integer, Integer> m = st.rsvps.get(eid);
        if (m != null) m.remove(uid);
        return "ok";
    }

    // ------------------------------------------------------------------ tickets

    JsonObject tickets(ApiServer.Req r) {
        int eid = event(r.id(1));
        JsonArray a = new JsonArray();
        JsonObject e = st.events.get(eid);
        if (st.hasTickets(e)) for (JsonElement t : e.getAsJsonArray("tickets")) a.add(st.ticketJson(eid, t.getAsJsonObject()));
        return wrap(a);
    }

    int alreadyBought(int uid, int eid, int ticketId) {
        int n = 0;
        for (JsonObject o : st.ticketOrders.values()) {
            if (i(o, "user_id") != uid || i(o, "event_id") != eid) continue;
            for (JsonElement b : o.getAsJsonArray("ticket_bookings"))
                if (s(b, "provider_ticket_id").equals(String.valueOf(ticketId))) n += i(b, "num_tickets");
        }
        return n;
    }

    JsonObject ticketOrder(ApiServer.Req r) {
        int uid = r.uid(), eid = event(r.id(1));
        JsonObject body = r.json();
        JsonElement lines = body.get("tickets");
        if (lines == null || !lines.isJsonArray() || lines.getAsJsonArray().size() == 0) throw bad("No tickets selected");
        Map<Integer, Integer> qty = new LinkedHashMap<>();
        for (JsonElement l : lines.getAsJsonArray()) {
            if (!l.isJsonObject() || !l.getAsJsonObject().has("provider_ticket_id") || !l.getAsJsonObject().has("quantity")) throw bad("Invalid ticket line");
            qty.merge(l.getAsJsonObject().get("provider_ticket_id").getAsInt(), l.getAsJsonObject().get("quantity").getAsInt(), Integer::sum);
        }
        String cardToken = r.str("card_token"), cvv = r.str("cvv");
        BigDecimal claimed = null;
        if (r.str("total_price") != null) {
            try {
                claimed = new BigDecimal(r.str("total_price"));
            } catch (NumberFormatException e) {
                throw bad("Invalid total_price");
            }
        }
        return createOrder(uid, eid, qty, claimed, cardToken, cvv, true);
    }

    JsonObject createOrder(int uid, int eid, Map<Integer, Integer> qty, BigDecimal claimed, String cardToken, String cvv, boolean check) {
        JsonObject e = st.events.get(eid);
        if (!st.hasTickets(e)) throw bad("This event has no tickets");
        ZonedDateTime now = ZonedDateTime.now();
        BigDecimal base = BigDecimal.ZERO, fees = BigDecimal.ZERO;
        JsonArray bookings = new JsonArray();
        for (Map.Entry<Integer, Integer> q : qty.entrySet()) {
            JsonObject t = st.findTicket(eid, q.getKey());
            if (t == null) throw err(400, "GENERAL_ERROR", "inventory_changed", "Ticket " + q.getKey() + " is not available");
            int n = q.getValue(), max = i(t, "max_purchase_quantity");
            if (n < 1) throw bad("Quantity must be at least 1");
            if (check) {
                if (n + alreadyBought(uid, eid, q.getKey()) > max) throw bad("You can buy at most " + max + " of " + s(t, "name"));
                if (now.isBefore(st.salesStart(eid, t)) || now.isAfter(st.evStart.get(eid))) throw bad("Ticket sales for " + s(t, "name") + " are closed");
            }
            BigDecimal b = Store.money(t.get("base_price")), f = Store.money(t.get("fee"));
            base = base.add(b.multiply(BigDecimal.valueOf(n)));
            fees = fees.add(f.multiply(BigDecimal.valueOf(n)));
            for (int k = 0; k < n; k++) { // one booking, with its own code, per ticket: the receipt counts bookings
            JsonObject tb = new JsonObject();
            tb.addProperty("id", st.newId());
            tb.addProperty("name", s(t, "name"));
            tb.addProperty("description", s(t, "description"));
            tb.addProperty("base_price", b);
            tb.addProperty("total_price", b.add(f));
            tb.addProperty("provider", "torsatia");
            tb.addProperty("provider_ticket_id", String.valueOf(q.getKey()));
            tb.addProperty("num_tickets", 1);
            tb.addProperty("qr_code", "TRS-" + eid + "-" + q.getKey() + "-" + st.newToken("").substring(0, 12).toUpperCase(Locale.ROOT));
            tb.addProperty("is_will_call", false);
            tb.add("will_call_message", JsonNull.INSTANCE);
            bookings.add(tb);
            }
        }
        BigDecimal total = base.add(fees);
        if (check) {
            if (claimed != null && claimed.subtract(total).abs().compareTo(new BigDecimal("0.01")) >= 0)
                throw err(400, "GENERAL_ERROR", "inventory_changed", "The price has changed to " + total);
            if (total.signum() > 0) {
                if (cardToken == null) throw bad("A card is required for this order");
                if (st.findCard(uid, cardToken) == null) throw bad("Unknown card");
                if (cvv == null || !cvv.matches("\\d{3,4}")) throw bad("A valid CVV is required");
            }
        }
        int id = st.newId();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("user_id", uid);
        o.addProperty("event_id", eid);
        o.addProperty("order_number", String.format(Locale.US, "TO-%06d", id));
        o.add("additional_info", JsonNull.INSTANCE);
        o.addProperty("base_price", base);
        o.addProperty("total_price", total);
        JsonArray adj = new JsonArray();
        if (fees.signum() > 0) {
            JsonObject a = new JsonObject();
            a.addProperty("name", "Service fee");
            a.addProperty("amount", fees);
            adj.add(a);
        }
        o.add("total_adjustments", adj);
        o.add("ticket_bookings", bookings);
        o.addProperty("created_at", Store.utc(Instant.now()));
        st.ticketOrders.put(id, o);
        int points = total.intValue();
        if (check && points > 0) {
            JsonObject u = st.users.get(uid);
            u.addProperty("points", optInt(u, "points", 0) + points);
            JsonObject tx = new JsonObject();
            tx.addProperty("amount", "+" + points);
            tx.addProperty("note", "Tickets for " + s(e, "name"));
            tx.addProperty("created_at", Store.utc(Instant.now()));
            st.loyaltyTx.get(uid).add(0, tx);
        }
        return st.ticketOrderJson(o, uid);
    }

    // ------------------------------------------------------------------ guest lists

    JsonObject guestSignup(ApiServer.Req r) {
        int uid = r.uid(), eid = event(r.id(1));
        Integer n = r.integer("num_additional_guests");
        return createAdmission(uid, eid, n == null ? 0 : n, true);
    }

    JsonObject createAdmission(int uid, int eid, int guests, boolean check) {
        JsonObject gl = st.events.get(eid).getAsJsonObject("guest_list");
        if (gl == null) throw bad("This event has no guest list");
        JsonObject u = st.users.get(uid);
        if (check) {
            if (bool(gl, "signups_disabled")) throw err(400, "GENERAL_ERROR", "signups_disabled", "Guest list signups are closed for this event");
            if (ZonedDateTime.now().isAfter(st.guestListDeadline(eid))) throw err(400, "GENERAL_ERROR", "signups_closed", "The guest list deadline has passed");
            for (JsonObject g : st.guestAdmissions.values())
                if (i(g, "user_id") == uid && i(g, "event_id") == eid)
                    throw err(400, "GENERAL_ERROR", "user_already_on_guest_list", "You are already on this guest list");
            if (s(u, "gender") == null || s(u, "first_name") == null || s(u, "last_name") == null)
                throw err(400, "INCOMPLETE_PROFILE", "incomplete_profile", "Please complete your profile (name and gender) first");
            if (bool(gl, "is_girls_only") && !"female".equals(s(u, "gender")))
                throw err(400, "GENERAL_ERROR", "girls_only", "This guest list is for women only");
            checkGuests(guests, gl);
        }
        int id = st.newId();
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("user_id", uid);
        g.addProperty("event_id", eid);
        g.addProperty("num_additional_guests", guests);
        g.addProperty("created_at", Store.utc(Instant.now()));
        st.guestAdmissions.put(id, g);
        return st.guestAdmissionJson(g, uid);
    }

    static void checkGuests(int n, JsonObject gl) {
        int max = optInt(gl, "max_additional_guests", 0);
        if (n < 0 || n > max) throw bad("Additional guests must be between 0 and " + max);
    }

    JsonObject guestUpdate(ApiServer.Req r) {
        JsonObject g = owned(r, st.guestAdmissions, "Guest admission");
        Integer n = r.integer("num_additional_guests");
        if (n == null) throw bad("num_additional_guests is required");
        int eid = i(g, "event_id");
        if (ZonedDateTime.now().isAfter(st.guestListDeadline(eid))) throw bad("The guest list deadline has passed");
        checkGuests(n, st.events.get(eid).getAsJsonObject("guest_list"));
        g.addProperty("num_additional_guests", n);
        return st.guestAdmissionJson(g, i(g, "user_id"));
    }

    // ------------------------------------------------------------------ tables

    JsonObject tableReservation(ApiServer.Req r) {
        int uid = r.uid(), eid = event(r.id(1));
        JsonObject e = st.events.get(eid);
        if (!st.hasTables(e)) throw bad("This event has no table reservations");
        JsonObject table = st.findTable(eid, r.str("table_id"));
        if (table == null) throw bad("Unknown table");
        int guys = r.integer("num_guys") == null ? 0 : r.integer("num_guys");
        int girls = r.integer("num_girls") == null ? 0 : r.integer("num_girls");
        // the app sends the counts only where the venue asks for a gender ratio
        boolean counted = r.integer("num_guys") != null || r.integer("num_girls") != null;
        if (guys < 0 || girls < 0 || (counted && guys + girls < 1)) throw bad("At least one guest is required");
        if (guys + girls > i(table, "max_occupancy")) throw bad("This table seats at most " + i(table, "max_occupancy"));
        if (bool(st.venues.get(i(e, "venue_id")), "table_reservation_require_ratio") && guys > girls)
            throw bad("This venue requires at least as many women as men per table");
        if (ZonedDateTime.now().isAfter(st.tableCutoff(eid))) throw bad("Table reservations for this event are closed");
        LocalDate day = st.evStart.get(eid).toLocalDate();
        for (JsonObject t : st.tableReservations.values()) {
            if (bool(t, "_cancelled")) continue;
            if (i(t, "user_id") == uid && st.evStart.get(i(t, "event_id")).toLocalDate().equals(day))
                throw err(409, "USER_HAS_CONFLICTING_RESERVATION", "user_has_conflicting_reservation", "You already have a table reservation on this date");
            if (i(t, "event_id") == eid && i(t, "table_id") == i(table, "id"))
                throw err(400, "GENERAL_ERROR", "inventory_changed", "This table is no longer available");
        }
        JsonObject u = st.users.get(uid);
        if (s(u, "phone") == null) throw err(400, "INCOMPLETE_PROFILE", "incomplete_profile", "A phone number is required for table reservations");
        int id = st.newId();
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("user_id", uid);
        t.addProperty("event_id", eid);
        t.addProperty("table_id", i(table, "id"));
        t.addProperty("title", s(table, "name"));
        t.addProperty("description", s(table, "description"));
        t.addProperty("max_occupancy", i(table, "max_occupancy"));
        t.add("minimum_spend", st.moneyJson(Store.money(table.get("minimum_spend"))));
        t.addProperty("num_guys", guys);
        t.addProperty("num_girls", girls);
        t.addProperty("additional_info", r.str("additional_info"));
        t.addProperty("price_paid", BigDecimal.ZERO);
        t.addProperty("date", Store.LOCAL.format(st.evStart.get(eid)));
        t.add("status", Store.enumField("All set", "ALL_SET"));
        t.addProperty("created_at", Store.utc(Instant.now()));
        t.add("deleted", JsonNull.INSTANCE);
        st.tableReservations.put(id, t);
        return wrap(st.tableReservationJson(t, uid));
    }

    JsonObject tableCancel(ApiServer.Req r) {
        JsonObject t = owned(r, st.tableReservations, "Table reservation");
        if (bool(t, "_cancelled")) throw bad("This reservation is already cancelled");
        t.addProperty("_cancelled", true);
        t.add("status", Store.enumField("Cancelled", "CANCELLED"));
        t.addProperty("deleted", Store.utc(Instant.now()));
        return new JsonObject();
    }

    // ------------------------------------------------------------------ booking lists

    /** past: null = all, TRUE = past only, FALSE = upcoming only. Sorted by event start (past: newest first). */
    JsonObject bookingsList(ApiServer.Req r, boolean orders, boolean admissions, boolean tables, Boolean past) {
        int uid = self(r);
        List<JsonObject> items = new ArrayList<>();
        if (orders) items.addAll(st.ticketOrders.values());
        if (admissions) items.addAll(st.guestAdmissions.values());
        if (tables) for (JsonObject t : st.tableReservations.values()) if (!bool(t, "_cancelled")) items.add(t);
        items.removeIf(o -> i(o, "user_id") != uid || (past != null && st.isPast(i(o, "event_id")) != past));
        Comparator<JsonObject> byStart = Comparator.comparing(o -> st.evStart.get(i(o, "event_id")));
        items.sort(Boolean.TRUE.equals(past) ? byStart.reversed() : byStart);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (st.ticketOrders.get(i(o, "id")) == o) out.add(st.ticketOrderJson(o, uid));
            else if (st.guestAdmissions.get(i(o, "id")) == o) out.add(st.guestAdmissionJson(o, uid));
            else out.add(st.tableReservationJson(o, uid));
        }
        return srv.page(r, out, null);
    }

    // ------------------------------------------------------------------ cards

    JsonArray listCards(ApiServer.Req r) {
        int uid = r.uid();
        List<JsonObject> cs = new ArrayList<>(st.cards.get(uid));
        cs.sort(Comparator.comparing(c -> !bool(c, "is_default")));
        JsonArray a = new JsonArray();
        for (JsonObject c : cs) a.add(c.deepCopy());
        return a;
    }

    void applyCard(ApiServer.Req r, int uid, JsonObject card) {
        for (String k : new String[]{"address1", "address2", "city", "state", "zip", "country"}) if (r.str(k) != null) card.addProperty(k, r.str(k));
        JsonElement md = r.json().get("make_default");
        boolean makeDefault = md != null && !md.isJsonNull() && (md.getAsString().equals("1") || md.getAsString().equalsIgnoreCase("true"));
        if (makeDefault || st.cards.get(uid).size() == 1) for (JsonObject c : st.cards.get(uid)) c.addProperty("is_default", c == card);
    }

    JsonObject addCard(ApiServer.Req r) {
        int uid = r.uid();
        String token = r.str("token");
        if (token == null) throw bad("A card token is required");
        JsonObject vault = st.vaultTokens.get(token);
        if (vault == null) throw bad("Unknown card token");
        for (Map.Entry<Integer, List<JsonObject>> e : st.cards.entrySet())
            if (e.getKey() != uid && st.findCard(e.getKey(), token) != null) throw bad("This card belongs to another user");
        JsonObject card = st.findCard(uid, token);
        if (card == null) {
            card = st.newCard(vault);
            card.addProperty("is_default", false);
            st.cards.get(uid).add(card);
        }
        applyCard(r, uid, card);
        return card.deepCopy();
    }

    JsonObject updateCard(ApiServer.Req r) {
        int uid = r.uid();
        JsonObject card = st.findCard(uid, r.g(1));
        if (card == null) throw notFound("Card");
        applyCard(r, uid, card);
        return card.deepCopy();
    }

    JsonObject removeCard(ApiServer.Req r) {
        int uid = r.uid();
        JsonObject card = st.findCard(uid, r.g(1));
        if (card == null) throw notFound("Card");
        st.cards.get(uid).remove(card);
        if (bool(card, "is_default") && !st.cards.get(uid).isEmpty()) st.cards.get(uid).get(0).addProperty("is_default", true);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ promotions, loyalty, feedback

    JsonObject promoJson(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("code", s(p, "code"));
        o.addProperty("description", s(p, "description"));
        o.addProperty("valid_until", Store.DATE.format(LocalDate.now().plusDays(optInt(p, "valid_days", 30))));
        return o;
    }

    JsonArray promotions(ApiServer.Req r) {
        int uid = r.uid();
        JsonArray a = new JsonArray();
        for (String code : st.userPromos.get(uid)) a.add(promoJson(st.promoCodes.get(code)));
        return a;
    }

    JsonObject addPromotion(ApiServer.Req r) {
        int uid = r.uid();
        String code = r.str("code");
        if (code == null) throw bad("A promo code is required");
        code = code.toUpperCase(Locale.ROOT);
        JsonObject p = st.promoCodes.get(code);
        if (p == null) throw err(400, "GENERAL_ERROR", "invalid_promo_code", "This promo code is not valid");
        if (optInt(p, "valid_days", 30) < 0) throw err(400, "GENERAL_ERROR", "promo_code_expired", "This promo code has expired");
        if (st.userPromos.get(uid).contains(code)) throw err(400, "GENERAL_ERROR", "promo_code_used", "You have already used this promo code");
        st.userPromos.get(uid).add(code);
        return promoJson(p);
    }

    JsonObject loyalty(ApiServer.Req r) {
        int uid = r.uid();
        int points = optInt(st.users.get(uid), "points", 0);
        JsonObject o = new JsonObject();
        JsonObject cur = st.rankFor(points, false), next = st.rankFor(points, true);
        o.add("current_rank", cur == null ? JsonNull.INSTANCE : cur.deepCopy());
        o.add("next_rank", (next == null ? cur : next).deepCopy()); // at the top, the top rank itself
        o.addProperty("points", points);
        JsonArray tx = new JsonArray();
        for (JsonObject t : st.loyaltyTx.get(uid)) tx.add(t.deepCopy());
        o.add("transactions", tx);
        return o;
    }

    JsonObject feedback(ApiServer.Req r) {
        String msg = r.str("message");
        if (msg == null) throw bad("A message is required");
        JsonObject f = new JsonObject();
        f.addProperty("id", st.newId());
        f.addProperty("user_id", r.uidOrNull());
        f.addProperty("message", msg);
        f.addProperty("created_at", Store.utc(Instant.now()));
        st.feedback.add(f);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ phone

    JsonObject sendCode(ApiServer.Req r) {
        int uid = r.uid();
        String phone = r.str("phone");
        if (phone == null || Store.digits(phone).length() < 6) throw err(400, "GENERAL_ERROR", "invalid_phone_number", "A valid phone number is required");
        JsonObject rec = new JsonObject();
        rec.addProperty("id", String.valueOf(st.newId()));
        rec.addProperty("user_id", String.valueOf(uid));
        rec.addProperty("code", String.format(Locale.US, "%04d", st.random.nextInt(10000)));
        rec.addProperty("phone", phone);
        st.phoneCodes.put(uid, rec);
        JsonObject o = rec.deepCopy();
        o.remove("phone");
        return o;
    }

    JsonObject verifyCode(ApiServer.Req r) {
        int uid = r.uid();
        JsonObject rec = st.phoneCodes.get(uid);
        String phone = r.str("phone"), code = r.str("code");
        if (rec == null || code == null || !code.equals(s(rec, "code")) || (phone != null && !Store.samePhone(phone, s(rec, "phone"))))
            throw err(400, "GENERAL_ERROR", "invalid_phone_verification", "The verification code is not valid");
        JsonObject u = st.users.get(uid);
        u.addProperty("phone", s(rec, "phone"));
        u.addProperty("is_phone_verified", true);
        st.phoneCodes.remove(uid);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ friends

    JsonArray friendRequests(ApiServer.Req r) {
        int uid = r.uid();
        JsonArray a = new JsonArray();
        for (String req : st.requests) {
            String[] p = req.split(">");
            if (Integer.parseInt(p[1]) == uid) a.add(st.friendJson(Integer.parseInt(p[0]), uid));
        }
        return a;
    }

    JsonArray findFriend(ApiServer.Req r) {
        int uid = r.uid();
        String q = r.q("q");
        JsonArray a = new JsonArray();
        if (q == null) return a;
        for (Map.Entry<Integer, JsonObject> e : st.users.entrySet()) {
            JsonObject u = e.getValue();
            if (e.getKey() == uid) continue;
            String name = s(u, "first_name") + " " + s(u, "last_name");
            if (Store.contains(name, q) || q.equalsIgnoreCase(s(u, "email")) || Store.samePhone(q, s(u, "phone"))) a.add(st.friendJson(e.getKey(), uid));
        }
        return a;
    }

    JsonArray findContacts(ApiServer.Req r) {
        int uid = r.uid();
        JsonElement users = r.json().get("users");
        JsonArray a = new JsonArray();
        if (users == null || !users.isJsonArray()) throw bad("users is required");
        Set<Integer> seen = new HashSet<>();
        st.contactLookups.add(users.getAsJsonArray().size());
        for (JsonElement c : users.getAsJsonArray()) {
            if (!c.isJsonObject()) continue;
            String phone = s(c, "phone"), email = s(c, "email");
            boolean matched = false;
            for (Map.Entry<Integer, JsonObject> e : st.users.entrySet()) {
                if (e.getKey() == uid) continue;
                JsonObject u = e.getValue();
                if ((email != null && email.trim().equalsIgnoreCase(s(u, "email"))) || Store.samePhone(phone, s(u, "phone"))) {
                    matched = true;
                    if (!seen.add(e.getKey())) continue;
                    JsonObject f = st.friendJson(e.getKey(), uid);
                    f.addProperty("nonce", s(c, "nonce"));
                    a.add(f);
                }
            }
            // a contact who is no user comes back without an id, to be invited
            if (!matched) {
                JsonObject f = new JsonObject();
                for (String k : new String[] {"name", "phone", "email", "nonce"}) f.addProperty(k, s(c, k));
                f.addProperty("status", "NOT_FRIENDS");
                a.add(f);
            }
        }
        return a;
    }

    JsonObject addFriend(int uid, String fid) {
        int other;
        try {
            other = Integer.parseInt(fid.trim());
        } catch (NumberFormatException e) {
            throw bad("Invalid friend id");
        }
        if (!st.users.containsKey(other)) throw err(404, "USER_DOES_NOT_EXIST", "user_does_not_exist", "User not found");
        if (other == uid) throw bad("You cannot add yourself");
        String status = st.friendStatus(uid, other);
        if (status.equals("REQUEST_RECEIVED")) st.makeFriends(uid, other);
        else if (status.equals("NOT_FRIENDS")) st.requests.add(uid + ">" + other);
        return st.friendJson(other, uid);
    }

    Object addFriends(ApiServer.Req r) {
        int uid = r.uid();
        JsonElement many = r.json().get("friend_ids");
        if (many != null && many.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : many.getAsJsonArray()) a.add(addFriend(uid, e.getAsString()));
            return a;
        }
        String one = r.str("friend_id");
        if (one == null) throw bad("friend_id or friend_ids is required");
        return addFriend(uid, one);
    }

    String deleteFriend(ApiServer.Req r) {
        int uid = r.uid(), other = user(r, r.id(1));
        st.friendships.remove(Math.min(uid, other) + "-" + Math.max(uid, other));
        st.requests.remove(uid + ">" + other);
        st.requests.remove(other + ">" + uid);
        return "ok";
    }

    JsonObject invite(ApiServer.Req r) {
        int uid = r.uid();
        String phone = r.str("phone"), email = r.str("email");
        if (phone == null && email == null) throw bad("A phone number or email is required");
        JsonObject rec = new JsonObject();
        rec.addProperty("user_id", uid);
        rec.addProperty("phone", phone);
        rec.addProperty("email", email);
        rec.addProperty("invite_key", st.newToken("inv_"));
        st.invites.add(rec);
        JsonObject o = new JsonObject();
        o.addProperty("invite_key", s(rec, "invite_key"));
        return o;
    }

    JsonObject facebookFriends(ApiServer.Req r) {
        int uid = r.uid();
        JsonArray a = new JsonArray();
        String fbId = s(st.users.get(uid), "facebook_id");
        if (fbId != null) {
            Set<String> fbFriends = new HashSet<>();
            for (JsonObject acc : st.fbAccounts.values()) {
                JsonArray fr = acc.getAsJsonArray("friend_facebook_ids");
                if (fr == null) continue;
                if (fbId.equals(s(acc, "facebook_id"))) fr.forEach(x -> fbFriends.add(x.getAsString()));
                for (JsonElement x : fr) if (x.getAsString().equals(fbId)) fbFriends.add(s(acc, "facebook_id"));
            }
            for (Map.Entry<Integer, JsonObject> e : st.users.entrySet())
                if (e.getKey() != uid && fbFriends.contains(s(e.getValue(), "facebook_id"))) a.add(st.friendJson(e.getKey(), uid));
        }
        return wrap(a);
    }

    // ------------------------------------------------------------------ search

    JsonObject search(ApiServer.Req r) {
        String q = r.q("q");
        Integer cityId = r.q("city_id") == null ? null : r.intQ("city_id", 0);
        Integer uid = r.uidOrNull();
        JsonArray cs = new JsonArray(), ls = new JsonArray(), vs = new JsonArray(), as = new JsonArray(), es = new JsonArray();
        if (q != null) {
            for (int id : st.cities.keySet()) if (Store.contains(s(st.cities.get(id), "name"), q)) cs.add(st.cityJson(id));
            for (int id : st.eventLists.keySet()) {
                JsonObject l = st.eventLists.get(id);
                if ((cityId == null || i(l, "city_id") == cityId) && Store.contains(s(l, "name"), q)) ls.add(eventListJson(id));
            }
            for (int id : sortedVenues(st.venues.keySet())) {
                JsonObject v = st.venues.get(id);
                if ((cityId == null || i(v, "city_id") == cityId) && Store.contains(s(v, "name"), q)) vs.add(st.venueJson(id, uid));
            }
            for (int id : st.artists.keySet()) if (Store.contains(s(st.artists.get(id), "name"), q)) as.add(st.artistJson(id, uid));
            for (int id : sortedEvents(st.events.keySet())) {
                JsonObject e = st.events.get(id);
                if (st.isPast(id) || (cityId != null && i(st.venues.get(i(e, "venue_id")), "city_id") != cityId)) continue;
                if (Store.contains(s(e, "name"), q)) es.add(st.eventJson(id, uid));
            }
        }
        JsonObject o = new JsonObject();
        o.add("cities", cs);
        o.add("event_lists", ls);
        o.add("venues", vs);
        o.add("artists", as);
        o.add("events", es);
        return o;
    }

    // ------------------------------------------------------------------ card vault stand-in

    Object vault(ApiServer.Req r) {
        if (r.q("environment_key") == null) {
            JsonObject o = new JsonObject();
            JsonArray errs = new JsonArray();
            errs.add(ApiServer.errorBody(bad("environment_key is required")).getAsJsonObject("error"));
            o.add("errors", errs);
            return new ApiServer.Status(401, o);
        }
        JsonObject body = r.json();
        JsonObject pm = body.has("payment_method") && body.get("payment_method").isJsonObject() ? body.getAsJsonObject("payment_method") : new JsonObject();
        JsonObject cc = pm.has("credit_card") && pm.get("credit_card").isJsonObject() ? pm.getAsJsonObject("credit_card") : null;
        JsonObject gp = pm.has("google_pay") && pm.get("google_pay").isJsonObject() ? pm.getAsJsonObject("google_pay") : null;
        JsonObject tx = new JsonObject();
        tx.addProperty("token", st.newToken("txn_"));
        tx.addProperty("created_at", Store.utc(Instant.now()));
        tx.addProperty("transaction_type", "AddPaymentMethod");
        tx.addProperty("retained", false);
        boolean approved;
        try {
            approved = (cc != null || gp != null) && srv.vaultApproval.test(body.deepCopy());
        } catch (RuntimeException e) {
            approved = false;
        }
        if (!approved) {
            tx.addProperty("succeeded", false);
            tx.addProperty("state", "gateway_processing_failed");
            tx.addProperty("message", cc == null && gp == null ? "No payment method was given." : "The card was declined.");
            tx.add("payment_method", JsonNull.INSTANCE);
            JsonObject o = new JsonObject();
            o.add("transaction", tx);
            return new ApiServer.Status(422, o);
        }
        JsonObject src = cc != null ? cc : gp;
        String number = Store.digits(cc != null ? s(cc, "number") : s(gp, "test_card_number"));
        if (number.length() < 4) number = "4111111111111111";
        String type = number.startsWith("4") ? "visa" : number.startsWith("5") ? "master" : number.startsWith("3") ? "american_express" : "discover";
        JsonObject rec = new JsonObject();
        rec.addProperty("token", st.newToken("pm_"));
        rec.addProperty("card_type", type);
        rec.addProperty("last_four_digits", number.substring(number.length() - 4));
        rec.addProperty("month", cc != null && s(cc, "month") != null ? Integer.parseInt(s(cc, "month")) : 12);
        rec.addProperty("year", cc != null && s(cc, "year") != null ? Integer.parseInt(s(cc, "year")) : LocalDate.now().getYear() + 3);
        for (String k : new String[]{"first_name", "last_name", "address1", "address2", "city", "state", "zip", "country"}) rec.addProperty(k, s(src, k));
        st.vaultTokens.put(s(rec, "token"), rec);
        JsonObject pmOut = new JsonObject();
        pmOut.addProperty("token", s(rec, "token"));
        pmOut.addProperty("last_four_digits", s(rec, "last_four_digits"));
        pmOut.addProperty("card_type", type);
        pmOut.addProperty("first_name", s(rec, "first_name"));
        pmOut.addProperty("last_name", s(rec, "last_name"));
        pmOut.addProperty("month", i(rec, "month"));
        pmOut.addProperty("year", i(rec, "year"));
        pmOut.addProperty("payment_method_type", cc != null ? "credit_card" : "google_pay");
        tx.addProperty("succeeded", true);
        tx.addProperty("state", "succeeded");
        tx.addProperty("message", "Succeeded!");
        tx.add("payment_method", pmOut);
        JsonObject o = new JsonObject();
        o.add("transaction", tx);
        return o;
    }

    // ------------------------------------------------------------------ seed bookings

    /** Creates the seed's bookings through the same paths as the endpoints, without the checks. */
    void seedBookings() {
        for (JsonElement b : st.seed.getAsJsonArray("bookings")) {
            JsonObject o = b.getAsJsonObject();
            int uid = i(o, "user_id"), eid = i(o, "event_id");
            switch (s(o, "kind")) {
                case "ticket_order":
                    Map<Integer, Integer> qty = new LinkedHashMap<>();
                    for (JsonElement t : o.getAsJsonArray("tickets")) qty.put(i(t, "provider_ticket_id"), i(t, "quantity"));
                    createOrder(uid, eid, qty, null, null, null, false);
                    break;
                case "guest_admission":
                    createAdmission(uid, eid, optInt(o, "num_additional_guests", 0), false);
                    break;
                default:
                    throw new IllegalStateException("unknown seed booking kind " + s(o, "kind"));
            }
        }
    }
}
