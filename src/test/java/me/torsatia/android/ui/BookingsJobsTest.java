/*
 * Drives the guest-list, table, phone-verification and bookings screens under Robolectric against
 * the local ApiServer. Each test logs in as a seeded user: logIn gives user 1 and logInAnna gives
 * user 2, as the server lookups show. It then opens an activity with start, clicks its views and
 * calls settle so pending work finishes. Afterwards it checks both the screen (alert text, the
 * next started activity, visibility) and the server's state read back through repository.api.
 * Results between activities are never delivered on their own; the tests hand them over with
 * receiveResult where a flow must continue.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

import me.torsatia.AppTest;
import me.torsatia.R;
import me.torsatia.lib.api.BookingItem;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.GuestAdmission;
import me.torsatia.lib.api.TableReservation;
import me.torsatia.stub.BookingsSeedAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Guest lists, table reservations, the bookings lists and the phone check before a checkout, run
 * through the app's screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingsJobsTest extends AppTest {

    /**
     * Anna's bookings are looked up as user 2 throughout the tests.
     */
    private void logInAnna() {
        logIn("anna@example.com", "password123"); // female, phone verified
    }

    /**
     * Settling right after the click lets the click's requests and dialogs finish before the
     * caller asserts on them.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Fails with "no alert shown" unless the most recent dialog is an AlertDialog that is still
     * showing; a dismissed or other kind of dialog does not count.
     */
    private static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no alert shown", dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /**
     * Reads the alert's standard message view, which holds the text the screen passed as the
     * message.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Fetches the event from the API and blocks, so screens get the same Event data the server
     * holds.
     */
    private Event event(int id) {
        return repository.api.getEventById(id).blockingFirst();
    }

    /**
     * Blocks on the first emission and unwraps its data list, giving every booking the server
     * counts as upcoming for that user.
     */
    private List<BookingItem> upcoming(int userId) {
        return repository.api.getAllUpcomingBookings(userId).blockingFirst().getData();
    }

    /**
     * Returns the first guest-list admission for the event, or null when there is none; the
     * refusal and cancel tests rely on that null.
     */
    private GuestAdmission admissionFor(int userId, int eventId) {
        for (BookingItem b : upcoming(userId)) {
            if (b instanceof GuestAdmission && ((GuestAdmission) b).getEvent().getId() == eventId) {
                return (GuestAdmission) b;
            }
        }
        return null;
    }

    /**
     * Measures and lays out the list at 1080 by 4000 pixels so its rows are bound. Only holders
     * whose view type is the bookings_recycler_item layout are kept, which skips headers and other
     * rows.
     */
    private static List<RecyclerView.ViewHolder> bookingRows(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(i));
            if (holder.getItemViewType() == R.layout.bookings_recycler_item) {
                rows.add(holder);
            }
        }
        return rows;
    }

    // the guest list checkout (as the event's guest list action opens it) with 2 additional
    // guests → receipt; the server holds the spot.
    @Test
    public void signUpForGuestList() {
        // Event 106 is open to Anna, so the sign-up goes through.
        logInAnna();
        GuestlistCheckoutActivity checkout = start(GuestlistCheckoutActivity.class,
                GuestlistCheckoutActivity.newIntent(RuntimeEnvironment.getApplication(), event(106)));

        // The count starts at zero, so two plus clicks mean two additional guests, matching the
        // number checked on the server afterwards.
        checkout.numPeopleView.numView.plusBtn.performClick();
        checkout.numPeopleView.numView.plusBtn.performClick();
        checkout.getSubmitButton().performClick();
        settle();

        next(checkout, GuestListReceiptActivity.class);
        GuestAdmission admission = admissionFor(2, 106);
        assertNotNull(admission);
        assertEquals(2, (int) admission.getNumAdditionalGuests());
    }

    // the server's refusal (sign-ups closed) is shown and no receipt opens.
    @Test
    public void guestListRefusalShowsTheServersMessage() throws IOException {
        logInAnna();
        GuestlistCheckoutActivity checkout = start(GuestlistCheckoutActivity.class,
                GuestlistCheckoutActivity.newIntent(RuntimeEnvironment.getApplication(), event(103)));
        // Event 103 has sign-ups closed, so the submit with no extra guests is refused.
        checkout.getSubmitButton().performClick();
        settle();

        assertEquals("Guest list signups are closed for this event", message(latestAlert()));
        assertNull(shadowOf(checkout).getNextStartedActivity());
        // Nothing may be stored on the server for a refused sign-up.
        assertNull(admissionFor(2, 103));

        // a server error (500) is shown too, and is no success
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A second HTTP server on a free port answers every path with status 500 and a JSON error
        // body; the screen must show that body's message.
        failing.createContext("/", exchange -> {
            // The content length is the byte count of the UTF-8 body, so it matches what is
            // written.
            byte[] body = "{\"error\":{\"code\":\"GENERAL_ERROR\",\"message\":\"Please try again later\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        // Repointing and rebuilding the client lets the same open checkout send its next submit to
        // the failing server.
        repository.setApiUrlOverride("http://localhost:" + failing.getAddress().getPort() + "/");
        repository.refreshApiClient();
        checkout.getSubmitButton().performClick();
        settle();
        // The alert is already shown after settling, so the server can be stopped before the
        // checks.
        failing.stop(0);
        assertEquals("Please try again later", message(latestAlert()));
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    // Rules: a girls-only list can't be signed up for by a man, but by a woman; the count of
    // additional guests stops at the list's maximum.
    @Test
    public void girlsOnlyRuleAndGuestCountLimit() {
        // User 1 is a man, so event 102's girls-only list is closed to him.
        logIn();
        GuestlistCheckoutActivity forMan = start(GuestlistCheckoutActivity.class,
                GuestlistCheckoutActivity.newIntent(RuntimeEnvironment.getApplication(), event(102)));
        Button manButton = forMan.getSubmitButton();
        // The button is disabled and relabelled with the girls_only text before any click.
        assertFalse(manButton.isEnabled());
        assertEquals(forMan.getString(R.string.girls_only), manButton.getText().toString());

        // Logging in as Anna and opening a new checkout for the same event enables the button.
        logInAnna();
        GuestlistCheckoutActivity forWoman = start(GuestlistCheckoutActivity.class,
                GuestlistCheckoutActivity.newIntent(RuntimeEnvironment.getApplication(), event(102)));
        assertTrue(forWoman.getSubmitButton().isEnabled());
        // Four clicks are two more than the limit; the count stops at 2 and the plus button is
        // disabled.
        for (int i = 0; i < 4; i++) {
            forWoman.numPeopleView.numView.plusBtn.performClick();
        }
        assertEquals(2, forWoman.numPeopleView.getNumPeople()); // max_additional_guests of event 102
        assertFalse(forWoman.numPeopleView.numView.plusBtn.isEnabled());
    }

    // an unverified user is sent to phone verification; a wrong code shows the server's
    // error, the right one verifies and the sign-up then goes on to the receipt.
    @Test
    public void phoneVerificationGatesTheCheckout() {
        logIn(); // is_phone_verified false
        GuestlistCheckoutActivity checkout = start(GuestlistCheckoutActivity.class,
                GuestlistCheckoutActivity.newIntent(RuntimeEnvironment.getApplication(), event(101)));
        // For a user without a verified phone, submitting starts PhoneVerifyActivity instead of
        // making the booking.
        checkout.getSubmitButton().performClick();
        settle();
        Intent verifyIntent = next(checkout, PhoneVerifyActivity.class);

        PhoneVerifyActivity verify = start(PhoneVerifyActivity.class, verifyIntent);
        // The fragment is found by the tag "PhoneVerifyFragment" in the activity's fragment
        // manager.
        PhoneVerifyFragment fragment = (PhoneVerifyFragment) verify.getSupportFragmentManager()
                .findFragmentByTag("PhoneVerifyFragment");
        // Requesting a code shows codeContainer, where the code is typed.
        fragment.sendCodeButton.performClick();
        settle();
        assertEquals(View.VISIBLE, fragment.codeContainer.getVisibility());

        fragment.codeText.setText("wrong");
        fragment.verifyButton.performClick();
        settle();
        assertEquals("The verification code is not valid", message(latestAlert()));
        // After a wrong code, the server's user record must still be unverified.
        assertFalse(server.user(1).get("is_phone_verified").getAsBoolean());

        // the stand-in hands the code back; a new request replaces the one sent by the screen
        String code = repository.api.requestPhoneVerificationCode(fragment.codePhone).blockingFirst().getCode();
        // Typing the fresh code and verifying finishes the screen and sets the user's flag on the
        // server.
        fragment.codeText.setText(code);
        fragment.verifyButton.performClick();
        settle();
        assertTrue(verify.isFinishing());
        assertTrue(server.user(1).get("is_phone_verified").getAsBoolean());

        // The verify screen's result is handed back to the checkout with the same intent and
        // RESULT_OK, so the checkout goes on with the sign-up.
        shadowOf(checkout).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        settle();
        next(checkout, GuestListReceiptActivity.class);
        assertNotNull(admissionFor(1, 101));
    }

    // on the receipt, the spinner changes the number of guests and cancel removes the spot.
    @Test
    public void changeGuestCountThenCancelOnTheReceipt() {
        logIn();
        // User 1 has a seeded admission for event 108; if it were missing, seeded would be null
        // and getId would throw.
        GuestAdmission seeded = admissionFor(1, 108);
        GuestListReceiptActivity receipt = start(GuestListReceiptActivity.class,
                GuestListReceiptActivity.newGuestlistIdIntent(RuntimeEnvironment.getApplication(),
                        String.valueOf(seeded.getId()), false));
        // The spinner's position equals the number of additional guests, so four entries allow up
        // to three.
        assertEquals(4, receipt.numGuestsSpinner.getCount()); // 0..3

        // Choosing position 3 is sent to the server at once, as the fresh read of the guest list
        // shows.
        receipt.numGuestsSpinner.setSelection(3);
        settle();
        assertEquals(3, (int) repository.api.getGuestlistById(String.valueOf(seeded.getId())).blockingFirst()
                .getNumAdditionalGuests());

        // The first positive button confirms the cancel; the second closes the follow-up alert,
        // after which the receipt finishes.
        click(receipt, R.id.cancel_btn);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(admissionFor(1, 108));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(receipt.isFinishing());
    }

    // the event's tables (as its table action opens them) → a table's checkout with notes →
    // receipt; a second table on the same night is refused as a conflict, whose dialog offers the
    // upcoming bookings.
    @Test
    public void reserveATableAndConflictOffersUpcomingBookings() {
        logInAnna();
        Event event = event(101);
        TableSelectActivity select = start(TableSelectActivity.class,
                TableSelectActivity.createIntent(RuntimeEnvironment.getApplication(), event.getTables(), event));
        ((android.view.ViewGroup) select.findViewById(R.id.tables_container)).getChildAt(0).performClick();
        // The first table in tables_container is the "VIP Booth", checked on the server below;
        // clicking it starts TableCheckoutActivity.
        Intent checkoutIntent = next(select, TableCheckoutActivity.class);

        TableCheckoutActivity checkout = start(TableCheckoutActivity.class, checkoutIntent);
        // The notes typed here go with the reservation request.
        checkout.additionalInfoView.additionalInfo.setText("Birthday, two bottles");
        checkout.getSubmitButton().performClick();
        settle();
        next(checkout, TableReceiptActivity.class);

        TableReservation made = null;
        // The last table reservation in the list wins; only one is expected for Anna here.
        for (BookingItem b : upcoming(2)) {
            if (b instanceof TableReservation) {
                made = (TableReservation) b;
            }
        }
        assertNotNull(made);
        assertEquals("VIP Booth", made.getTitle());

        ((android.view.ViewGroup) select.findViewById(R.id.tables_container)).getChildAt(2).performClick();
        // Index 2 is another table of the same event, so the server refuses it as a second table
        // on that date.
        TableCheckoutActivity second = start(TableCheckoutActivity.class, next(select, TableCheckoutActivity.class));
        second.getSubmitButton().performClick();
        settle();
        AlertDialog conflict = latestAlert();
        assertEquals("You already have a table reservation on this date", message(conflict));
        // The conflict dialog's positive button opens UpcomingBookingsActivity.
        conflict.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        next(second, UpcomingBookingsActivity.class);
    }

    // Rule: where the venue asks for a gender ratio, guys and girls are counted and sent as such.
    @Test
    public void tableGenderRatio() {
        // Changes the server's seed data so a gender ratio is required before the checkout is
        // opened.
        BookingsSeedAccess.requireTableRatio(server, 1);
        logInAnna();
        Event event = event(101);
        TableCheckoutActivity checkout = start(TableCheckoutActivity.class,
                TableCheckoutActivity.createIntentWithTable(RuntimeEnvironment.getApplication(), event,
                        event.getTables().get(0)));
        // Two men and one woman breaks the rule, so the server's message is shown and no receipt
        // opens.
        checkout.numMalesView.numView.setNumber(2);
        checkout.numFemalesView.numView.setNumber(1);
        checkout.getSubmitButton().performClick();
        settle();
        assertEquals("This venue requires at least as many women as men per table", message(latestAlert()));
        latestAlert().dismiss();

        // One man and two women satisfies the rule, so the reservation goes through to the
        // receipt.
        checkout.numMalesView.numView.setNumber(1);
        checkout.numFemalesView.numView.setNumber(2);
        checkout.getSubmitButton().performClick();
        settle();
        next(checkout, TableReceiptActivity.class);
    }

    // the table receipt shows the venue extras and cancels the reservation.
    @Test
    public void cancelTableReservationAndOpenVenueExtras() {
        logInAnna();
        // The reservation is made straight through the API for table "201" of event 101, leaving
        // the optional fields null. The call returns an HTTP response, hence body().
        TableReservation reservation = repository.api.submitTableRes(101, "201", null, null, null)
                .blockingFirst().body().getData();
        // Giving the reservation's venue a menu image makes extraInfoView visible, and its
        // bottle-menu button opens the image pager.
        reservation.getEvent().getVenue().menuImageUrls.add(server.baseUrl() + "images/venues/1-a.jpg");

        TableReceiptActivity receipt = start(TableReceiptActivity.class,
                TableReceiptActivity.createIntent(RuntimeEnvironment.getApplication(), reservation, false, true));
        assertEquals(View.VISIBLE, receipt.extraInfoView.getVisibility());
        receipt.extraInfoView.bottleMenuBtn.performClick();
        next(receipt, FullScreenImagePagerActivity.class);

        click(receipt, R.id.cancel_btn);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The reservation is read back from the server to check that its status became CANCELLED.
        TableReservation cancelled = repository.api.getTableResById(String.valueOf(reservation.getId())).blockingFirst();
        assertEquals("CANCELLED", cancelled.getStatus().getValue());
        // a cancelled reservation's receipt offers no cancel
        TableReceiptActivity again = start(TableReceiptActivity.class,
                TableReceiptActivity.createIntent(RuntimeEnvironment.getApplication(), cancelled, false, false));
        // The receipt built from the cancelled reservation hides cancel_btn.
        assertEquals(View.GONE, again.findViewById(R.id.cancel_btn).getVisibility());
    }

    // the BOOKINGS tab's upcoming list holds future bookings only and opens a receipt; its header leads to
    // the past bookings, which hold the past ones; logged out, a log-in is asked for.
    @Test
    public void upcomingAndPastBookingsOpenReceipts() {
        // No log-in has happened yet, so the bookings screen shows login_container instead of a
        // list.
        UpcomingBookingsActivity loggedOut = start(UpcomingBookingsActivity.class,
                UpcomingBookingsActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.login_container).getVisibility());

        logIn();
        // After logging in, the main screen's BOOKINGS tab holds the upcoming list.
        MainActivity upcoming = launchReturning();
        upcoming.selectTab(MainActivity.Tab.BOOKINGS);
        settle();
        // bookingRows keeps only booking rows, so the count excludes the header and other rows.
        List<RecyclerView.ViewHolder> rows = bookingRows(upcoming.findViewById(R.id.bookings_recycler));
        assertEquals(1, rows.size()); // the guest list of event 108; the order of past event 111 is not here
        rows.get(0).itemView.performClick();
        next(upcoming, GuestListReceiptActivity.class);

        ((android.view.ViewGroup) upcoming.findViewById(R.id.header_bar)).getChildAt(0).performClick();
        // The header bar's first child opens PastBookingsActivity.
        PastBookingsActivity past = start(PastBookingsActivity.class, next(upcoming, PastBookingsActivity.class));
        List<RecyclerView.ViewHolder> pastRows = bookingRows(past.findViewById(R.id.bookings_recycler));
        // The one past booking is an order, and clicking it opens TicketReceiptActivity.
        assertEquals(1, pastRows.size());
        pastRows.get(0).itemView.performClick();
        next(past, TicketReceiptActivity.class);
    }
}
