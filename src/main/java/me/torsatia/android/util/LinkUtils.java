/*
 * Maps deep-link paths and referral parameter sets to one call on a LinkParseCallback per target
 * type. It also opens URLs in a Custom Tab and builds plain-text share intents. Both parsers call
 * at most one callback method per input and do nothing when the callback is null.
 */
package me.torsatia.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.torsatia.R;

import org.json.JSONObject;

public class LinkUtils {


    /**
     * Each method receives the id taken from a link. The city methods receive the city id from a
     * cities path.
     */
    public interface LinkParseCallback {
        void openEvent(String eventId);

        void openVenue(String venueId);

        void openTableRes(String tableResId);

        void openGuestAdmission(String guestAdmissionId);

        void openTicket(String ticketId);

        void openEventList(String eventListId);

        void openArtist(String artistId);

        void openEvents(String cityId);

        void openVenues(String cityId);
    }

    /**
     * Group 1 is the path segment and group 2 is the id. The id class [\w] covers letters, digits
     * and underscore, so an id containing a hyphen does not match.
     */
    public static final String eventPattern = "(events)/([\\w]+)";
    public static final String venuePattern = "(venues)/([\\w]+)";
    public static final String tableResPattern = "(table-reservations)/([\\w]+)";
    public static final String guestAdmissionPattern = "(guest-admissions)/([\\w]+)";
    public static final String ticketPattern = "(ticket-orders)/([\\w]+)";
    public static final String eventListPattern = "(event_lists)/([\\w]+)";
    public static final String artistPattern = "(artists)/([\\w]+)";
    /**
     * These two patterns end in a fixed suffix, so "cities/42/events" and "cities/42/venues" route
     * to different methods.
     */
    public static final String eventsByCityPattern = "(cities)/([\\w]+)/events";
    public static final String venuesByCityPattern = "(cities)/([\\w]+)/venues";
    public static final String BRANCH_DEEPLINK_PATH_KEY = "deeplink_path";
    public static final String BRANCH_FALLBACK_KEY = "market_referrer";

    /**
     * String.matches must match the whole string, so "events/abc" matches but "/events/abc" or
     * "events/abc?x=1" matches nothing. The first pattern that matches wins, and an unmatched
     * string makes no call. A null uriString throws a NullPointerException.
     */
    public static void parseLink(String uriString, LinkParseCallback callback) {
        if (uriString.matches(eventPattern)) {
            // The pattern is compiled again here only to read group 2. Because matches already
            // succeeded on the whole string, find always succeeds here.
            Pattern p = Pattern.compile(eventPattern);
            Matcher m = p.matcher(uriString);
            if (m.find()) {
                String eventId = m.group(2);
                if (callback != null) {
                    callback.openEvent(eventId);
                }
            }
        } else if (uriString.matches(venuePattern)) {
            Pattern p = Pattern.compile(venuePattern);
            Matcher m = p.matcher(uriString);
            if (m.find()) {
                String venueId = m.group(2);
                if (callback != null) {
                    callback.openVenue(venueId);
                }
            }
        } else if (uriString.matches(tableResPattern)) {
            Pattern p = Pattern.compile(tableResPattern);
            Matcher m = p.matcher(uriString);
            if (m.find()) {
                String tableResId = m.group(2);
                if (callback != null) {
                    callback.openTableRes(tableResId);
                }
            }
        } else if (uriString.matches(guestAdmissionPattern)) {
            Pattern p = Pattern.compile(guestAdmissionPattern);
            Matcher m = p.matcher(uriString);
            if (m.find()) {
                String guestAdmissionId = m.group(2);
                if (callback != null) {
                    callback.openGuestAdmission(guestAdmissionId);
                }
            }
        } else if (uriString.matches(ticketPattern)) {
            Pattern p = Pattern.compile(ticketPattern);
            Matcher m = p.matcher(uriString);
            if (m.find()) {
                String ticketId = m.group(2);
                if (callback != null) {
                    callback.openTicket(ticketId);
                }
            }
        } else if (uriString.matches(eventsByCityPattern)) {
            Pattern p = Pattern.compile(eventsByCityPattern);
            Matcher m = p.matcher(uriString);
            if (m.find()) {
                String cityId = m.group(2);
                if (callback != null) {
                    callback.openEvents(cityId);
                }
            }
        } else if (uriString.matches(venuesByCityPattern)) {
            Pattern p = Pattern.compile(venuesByCityPattern);
            Matcher m = p.matcher(uriString);
            if (m.find()) {
                String cityId = m.group(2);
                if (callback != null) {
                    callback.openVenues(cityId);
                }
            }
        } else if (uriString.matches(eventListPattern)) {
            Pattern p = Pattern.compile(eventListPattern);
            Matcher m = p.matcher(uriString);
            if (m.find()) {
                String eventListId = m.group(2);
                if (callback != null) {
                    callback.openEventList(eventListId);
                }
            }
        } else if (uriString.matches(artistPattern)) {
            Pattern p = Pattern.compile(artistPattern);
            Matcher m = p.matcher(uriString);
            if (m.find()) {
                String artistId = m.group(2);
                if (callback != null) {
                    callback.openArtist(artistId);
                }
            }
        }
    }

    /**
     * The keys are checked in a fixed order and the first non-empty one wins. For example, params
     * holding both event_id and venue_id call only openEvent. A missing key reads as "" through
     * optString. Event lists and city routes have no key here.
     */
    public static void parseBranchParams(JSONObject referringParams, LinkParseCallback callback) {
        String eventId = referringParams.optString("event_id", "");
        if (callback != null && !TextUtils.isEmpty(eventId)) {
            callback.openEvent(eventId);
            return;
        }
        String venueId = referringParams.optString("venue_id", "");
        if (callback != null && !TextUtils.isEmpty(venueId)) {
            callback.openVenue(venueId);
            return;
        }
        String tableReservationId = referringParams.optString("table_reservation_id", "");
        if (callback != null && !TextUtils.isEmpty(tableReservationId)) {
            callback.openTableRes(tableReservationId);
            return;
        }
        String guestListEntryId = referringParams.optString("guest_admission_id", "");
        if (callback != null && !TextUtils.isEmpty(guestListEntryId)) {
            callback.openGuestAdmission(guestListEntryId);
            return;
        }
        String ticketOrderId = referringParams.optString("ticket_order_id", "");
        if (callback != null && !TextUtils.isEmpty(ticketOrderId)) {
            callback.openTicket(ticketOrderId);
            return;
        }
        String artistId = referringParams.optString("artist_id", "");
        if (callback != null && !TextUtils.isEmpty(artistId)) {
            callback.openArtist(artistId);
        }
    }

    public static void openCustomTab(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // The toolbar is tinted with the app's dark color.
        builder.setToolbarColor(context.getResources().getColor(R.color.torsatia_default_dark));
        CustomTabsIntent customTabsIntent = builder.build();
        Uri uri = Uri.parse(url);
        customTabsIntent.intent.setData(uri);
        // Starting the Custom Tab intent directly with its animation bundle opens the URL in a
        // Custom Tab when the browser supports one, and in a regular browser otherwise.
        ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
    }

    /**
     * Only builds the intent. The caller must start it.
     */
    public static Intent genericShareTextIntent(String inviteUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, inviteUrl);
        return intent;
    }
}
