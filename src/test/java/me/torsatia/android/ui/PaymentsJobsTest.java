/*
 * Robolectric tests for the paying user's jobs: buying tickets, showing their QR codes, free
 * orders and the rating prompt, the payment-method chooser, quantity caps and fee totals, checkout
 * validation, adding, editing and removing cards, retrying a failed card load, and promo codes.
 * The private helpers chain into a purchase path: `openTicketSelection` logs in and opens the
 * selection screen from an event's details, `rows` and `plus` choose quantities, and `confirm`
 * starts checkout; `checkout` runs all three. Results are checked both in the UI and on the
 * server, through `ticketOrders` and `cards`. Card tests first call `useVaultServer`, which moves
 * the app's API onto a server on port 8080; `stopVault` stops it after each test.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import me.torsatia.AppTest;
import me.torsatia.R;
import me.torsatia.android.ui.views.TicketPurchaseLineItemView;
import me.torsatia.lib.api.TorsatiaCreditCard;
import me.torsatia.stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentsJobsTest extends AppTest {

    /** The card vault stand-in on the port R.string.spreedly_api_url names; the app is pointed at it too. */
    private ApiServer vault;

    /**
     * Runs after every test; `vault` stays null in tests that never called `useVaultServer`.
     */
    @After
    public void stopVault() {
        if (vault != null) vault.stop();
    }

    /** Starts the stand-in on 8080 (the vault's address) and points the app's API there as well. */
    private void useVaultServer(boolean approve) {
        // Port 8080 may still be held, for example by the previous test's server while it shuts
        // down, so each failed start waits 300 ms and tries again. Attempts run while `i` is 0 to
        // 101, so the 102nd failure rethrows, after about 30 seconds of waiting; an interrupt
        // rethrows at once.
        for (int i = 0; vault == null; i++) {
            try {
                vault = ApiServer.start(8080);
            } catch (IllegalStateException busy) {
                if (i > 100) throw busy;
                try { Thread.sleep(300); } catch (InterruptedException e) { throw busy; }
            }
        }
        // With `approve`, every vault request is accepted; otherwise the server's default
        // `vaultApproval` is left in place, which the declined-card test depends on.
        if (approve) vault.vaultApproval = req -> true;
        // Setting the override alone does not change requests already going through the old
        // client; `refreshApiClient` rebuilds it for the new base URL.
        repository.setApiUrlOverride(vault.baseUrl());
        repository.refreshApiClient();
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, opens the event's details and taps its tickets action; returns the started ticket selection. */
    private TicketSelectActivity openTicketSelection(int eventId, String email) {
        // Logging out first means each call acts as the user of the given email, so a test can
        // switch users between checkouts, as `checkoutNeedsCardAndCvv` does.
        if (repository.isLoggedIn()) repository.logout();
        logIn(email, "password123");
        EventDetailsActivity details = start(EventDetailsActivity.class,
                EventDetailsActivity.createIntentWithId(RuntimeEnvironment.getApplication(), eventId));
        details.ticketsAction.mainLayout.performClick();
        // Starts the selection screen with the intent the details screen itself started, so the
        // extras it passes are the ones under test.
        return start(TicketSelectActivity.class, next(details, TicketSelectActivity.class));
    }

    /**
     * Casts every child of the rows container; any other kind of view placed there would fail with
     * a ClassCastException.
     */
    private static List<TicketPurchaseLineItemView> rows(Activity a) {
        ViewGroup container = a.findViewById(R.id.ticket_rows_container);
        List<TicketPurchaseLineItemView> out = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) out.add((TicketPurchaseLineItemView) container.getChildAt(i));
        return out;
    }

    private static void plus(TicketPurchaseLineItemView row, int times) {
        // Each tap is a separate click on the row's plus button, so the selection screen can
        // refuse taps past a ticket's maximum.
        for (int i = 0; i < times; i++) row.numTickets.plusBtn.performClick();
    }

    /** Confirms the selection and opens the checkout it starts. */
    private static TicketCheckoutActivity confirm(TicketSelectActivity select) {
        select.findViewById(R.id.confirm_btn).performClick();
        return start(TicketCheckoutActivity.class, next(select, TicketCheckoutActivity.class));
    }

    /**
     * `row` is the index of the ticket type on the selection screen and `quantity` the number of
     * plus taps.
     */
    private TicketCheckoutActivity checkout(int eventId, String email, int row, int quantity) {
        TicketSelectActivity select = openTicketSelection(eventId, email);
        plus(rows(select).get(row), quantity);
        return confirm(select);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Counts the user's bookings of type "ticket-order" on the event as the server reports them,
     * so the assertions prove an order was or was not created, whatever the UI shows.
     */
    private int ticketOrders(int eventId, int userId) {
        int n = 0;
        for (JsonElement b : server.event(eventId, userId).getAsJsonArray("_user_bookings"))
            if ("ticket-order".equals(b.getAsJsonObject().get("type").getAsString())) n++;
        return n;
    }

    /**
     * Reads the card list from the server through the API, not from any screen.
     */
    private List<TorsatiaCreditCard> cards() {
        return repository.api.getCards().blockingFirst();
    }

    // ------------------------------------------------------------------ jobs

    /** Event -> tickets -> selection -> checkout with the saved card and CVV -> receipt of the order. */
    @Test
    public void buyTickets() {
        TicketCheckoutActivity checkout = checkout(101, "test@example.com", 0, 2);
        // The saved card is preselected, so only the CVV remains to enter.
        assertEquals("Visa \u2022\u2022\u2022\u2022 4242", checkout.paymentMethodsView.cardTitle.getText().toString());
        checkout.paymentMethodsView.cvvInput.setText("123");
        checkout.submitBtn.performClick();
        settle();
        TicketReceiptActivity receipt = start(TicketReceiptActivity.class, next(checkout, TicketReceiptActivity.class));
        // Two tickets of the first type total $33.00, that is $16.50 a ticket;
        // `maxQuantityAndTotals` gets $66.00 for four, which matches the same price.
        assertEquals("$33.00", text(receipt, R.id.ticket_total_price));
        ViewGroup lines = receipt.findViewById(R.id.tickets_container);
        assertEquals("2 X", ((TextView) lines.getChildAt(0).findViewById(R.id.ticket_count)).getText().toString());
        assertEquals(1, ticketOrders(101, 1));
    }

    /** A receipt's show-tickets button opens the pager with each booking's code as a QR code. */
    @Test
    public void ticketQrCodes() throws Exception {
        logIn();
        String orderId = null;
        // If the user has several ticket orders on event 111, the loop keeps the last one's id.
        for (JsonElement b : server.event(111, 1).getAsJsonArray("_user_bookings"))
            if ("ticket-order".equals(b.getAsJsonObject().get("type").getAsString())) orderId = b.getAsJsonObject().get("id").getAsString();
        TicketReceiptActivity receipt = start(TicketReceiptActivity.class,
                TicketReceiptActivity.createIntentForTicketId(RuntimeEnvironment.getApplication(), orderId, false));
        // A receipt opened this way shows no rating prompt, unlike the one started by checkout in
        // `freeOrderThenRatingPrompt`.
        assertNull(ShadowDialog.getLatestDialog());
        receipt.ticketButton.performClick();
        QRCodePagerActivity pager = start(QRCodePagerActivity.class, next(receipt, QRCodePagerActivity.class));
        assertEquals(2, pager.pagerAdapter.getCount());
        String code = pager.ticketOrder.getBookings().get(0).getQrHash();
        assertTrue(code.startsWith("TRS-111-5010-"));
        // The check decodes the shown image rather than trusting the model: the bitmap's ARGB
        // pixels feed a ZXing luminance source, are binarized, and must decode to the first
        // booking's code. It needs the image view to hold a BitmapDrawable.
        Bitmap image = ((BitmapDrawable) ((ImageView) pager.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(code, new QRCodeReader().decode(scanned).getText());
    }

    /** A free order: no card is asked for, and the receipt opened by checkout prompts for a rating. */
    @Test
    public void freeOrderThenRatingPrompt() {
        TicketCheckoutActivity checkout = checkout(101, "test@example.com", 1, 1);
        // Row 1 is a free ticket type, so checkout builds no payment-method view at all.
        assertNull(checkout.paymentMethodsView);
        assertEquals("$0.00", ((TextView) checkout.findViewById(R.id.total_price_tv)).getText().toString());
        checkout.submitBtn.performClick();
        settle();
        assertEquals(1, ticketOrders(101, 1));
        start(TicketReceiptActivity.class, next(checkout, TicketReceiptActivity.class));
        // Unlike `ticketQrCodes`, the receipt here is started from checkout, and it opens with the
        // rating prompt; accepting it is recorded in the repository.
        assertEquals(str(R.string.rate_app_message), dialogMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(repository.hasUserRated());
    }

    /** Google Pay is not ready here (billing stand-in), so the card chooser offers only cards and "add". */
    @Test
    public void googlePayNotOffered() {
        TicketCheckoutActivity checkout = checkout(101, "test@example.com", 0, 1);
        checkout.paymentMethodsView.findViewById(R.id.main_layout).performClick();
        ListView choices = dialog().getListView();
        // Exactly two entries, the saved card and the add-card item, so no Google Pay entry is
        // present.
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("Visa \u2022\u2022\u2022\u2022 4242", ((TorsatiaCreditCard) ((me.torsatia.android.ui.adapter.items.CreditCardItem)
                choices.getAdapter().getItem(0)).getCard()).getDisplayString());
        assertTrue(choices.getAdapter().getItem(1) instanceof me.torsatia.android.ui.adapter.items.AddCardItem);
    }

    /** Selection caps each ticket at its max_purchase_quantity; checkout totals the fees per ticket. */
    @Test
    public void maxQuantityAndTotals() {
        TicketSelectActivity select = openTicketSelection(101, "test@example.com");
        TicketPurchaseLineItemView row = rows(select).get(0);
        // Six taps but the count stops at 4, the ticket's maximum purchase quantity.
        plus(row, 6);
        assertEquals(4, row.numTickets.getNumber());
        TicketCheckoutActivity checkout = confirm(select);
        // Four tickets total $66.00. The second line of the breakdown shows the service fee once
        // per ticket, $1.50, with the count in its label, rather than the summed $6.00.
        assertEquals("$66.00", ((TextView) checkout.findViewById(R.id.total_price_tv)).getText().toString());
        ViewGroup lines = checkout.findViewById(R.id.ticket_container);
        assertEquals("Service fee (x4)", ((TextView) lines.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("$1.50", ((TextView) lines.getChildAt(1).findViewById(R.id.amount_tv)).getText().toString());
    }

    /** Checkout posts nothing without a chosen card, nor with a CVV of the wrong length. */
    @Test
    public void checkoutNeedsCardAndCvv() {
        TicketCheckoutActivity checkout = checkout(101, "test@example.com", 0, 1);
        // A two-digit CVV is rejected before posting: the CVV field gets the need-CVV error and no
        // order reaches the server.
        checkout.paymentMethodsView.cvvInput.setText("12");
        checkout.submitBtn.performClick();
        settle();
        assertEquals(str(R.string.need_cvv), checkout.paymentMethodsView.cvvContainer.getError().toString());
        assertEquals(0, ticketOrders(101, 1));

        // The second user has no saved card, so nothing is preselected; submitting only turns the
        // card title faded red, starts no screen and creates no order for user 2.
        checkout = checkout(101, "anna@example.com", 0, 1);
        assertNull(checkout.paymentMethodsView.getSelectedPaymentMethod());
        checkout.submitBtn.performClick();
        settle();
        assertEquals(checkout.getResources().getColor(R.color.faded_red), checkout.paymentMethodsView.cardTitle.getCurrentTextColor());
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertEquals(0, ticketOrders(101, 2));
    }

    /** Fills the add-card form: card number, expiry through the month/year picker's callback, address. */
    private static void fillCardForm(AddEditPaymentMethodActivity form, String number) {
        form.mCreditCardField.setText(number);
        // Calls the form's date callback directly instead of opening the month/year picker, so the
        // expiry is set without any dialog.
        form.onDateSet(null, 2031, 7, 1);
        form.mLineOneField.setText("1 Main St");
        form.mCityField.setText("Los Angeles");
        form.mZipField.setText("90001");
    }

    /** Add a card through the vault, make it the default, edit its address and remove it. */
    @Test
    public void paymentCards() {
        useVaultServer(true);
        logIn();
        ActivityController<PaymentMethodsActivity> c = Robolectric.buildActivity(PaymentMethodsActivity.class,
                PaymentMethodsActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        settle();
        PaymentMethodsActivity list = c.get();
        PaymentMethodsFragment fragment = (PaymentMethodsFragment) list.getSupportFragmentManager().findFragmentByTag("PaymentMethodsFragment");
        // Two list entries before adding: the one saved card and the add entry at index 1, which
        // the next click opens.
        assertEquals(2, fragment.cardsList.getAdapter().getCount());
        shadowOf(fragment.cardsList).performItemClick(1);
        Intent addIntent = next(list, AddEditPaymentMethodActivity.class);
        AddEditPaymentMethodActivity form = start(AddEditPaymentMethodActivity.class, addIntent);
        fillCardForm(form, "5555555555554444");
        // The number field formats a 16-digit number into four groups of four as it is typed.
        assertEquals("5555 5555 5555 4444", form.mCreditCardField.getText().toString());
        form.submitButton.performClick();
        settle();
        assertEquals(str(R.string.add_success_message), dialogMessage());
        assertEquals(2, cards().size());
        // The new card is listed after the existing one. `fillCardForm` sets neither state nor
        // country, yet the stored card has CA and US.
        TorsatiaCreditCard added = cards().get(1);
        assertEquals("4444", added.getLast4());
        assertEquals("CA", added.getAddressState());
        assertEquals("US", added.getCountryCode());

        // the list shows the new card; "make default" moves it to the top
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        settle();
        assertEquals(3, fragment.cardsList.getAdapter().getCount());
        shadowOf(fragment.cardsList).performItemClick(1);
        // In the card's action dialog, option 1 makes the card the default, and the server then
        // lists it first.
        shadowOf(dialog().getListView()).performItemClick(1);
        settle();
        assertEquals("4444", cards().get(0).getLast4());
        assertEquals("4444", ((TorsatiaCreditCard) fragment.cardsList.getAdapter().getItem(0)).getLast4());

        // edit the default card's address
        shadowOf(fragment.cardsList).performItemClick(0);
        shadowOf(dialog().getListView()).performItemClick(0);
        form = start(AddEditPaymentMethodActivity.class, next(list, AddEditPaymentMethodActivity.class));
        // The form opened for editing reflects the card's default status in its checkbox.
        assertTrue(form.mCheckBox.isChecked());
        form.mCityField.setText("San Diego");
        form.submitButton.performClick();
        settle();
        assertEquals(str(R.string.update_success_message), dialogMessage());
        assertEquals("San Diego", cards().get(0).getAddressCity());

        // remove it
        form.mDeleteButton.performClick();
        // Deleting asks for confirmation first; only the positive button sends the removal,
        // leaving just the original 4242 card.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(str(R.string.delete_success_message), dialogMessage());
        assertEquals(1, cards().size());
        assertEquals("4242", cards().get(0).getLast4());
    }

    /** The card form refuses empty fields, and a card the vault declines shows the form's error and adds nothing. */
    @Test
    public void cardFormChecksAndDeclinedCard() {
        useVaultServer(false);
        logIn();
        AddEditPaymentMethodActivity form = start(AddEditPaymentMethodActivity.class,
                AddEditPaymentMethodActivity.createIntent(RuntimeEnvironment.getApplication(), null, false));
        // An empty submit marks every required field and sends nothing, so no dialog appears; the
        // first name has no error because it is not among the checked fields.
        form.submitButton.performClick();
        settle();
        assertNotNull(form.mCreditCardField.getError());
        assertNotNull(form.mDateField.getError());
        assertNotNull(form.mLineOneField.getError());
        assertNotNull(form.mCityField.getError());
        assertNotNull(form.mZipField.getError());
        assertNull(form.mFirstNameField.getError());
        assertNull(ShadowDialog.getLatestDialog());
        // an AMEX number stops at its 15 digits in 4-6-5 groups
        for (char digit : "378282246310005999".toCharArray()) form.mCreditCardField.append(String.valueOf(digit));
        // Eighteen digits are typed one at a time, but the field keeps only the 15 an AMEX number
        // has and groups them 4-6-5.
        assertEquals("3782 822463 10005", form.mCreditCardField.getText().toString());

        // `fillCardForm` replaces the AMEX text. Without `approve`, the vault declines the number,
        // so the form shows the processing error and the server still has only the one original
        // card.
        fillCardForm(form, "4000000000000002");
        form.submitButton.performClick();
        settle();
        assertEquals(str(R.string.credit_card_error_processing), dialogMessage());
        assertEquals(1, cards().size());
    }

    /** A card load that failed, as offline, is tried again on the next call rather than failing for good. */
    @Test
    public void aFailedCardLoadIsTriedAgain() {
        logIn();
        // A null override makes the app fall back to its default URL.
        repository.setApiUrlOverride(null);
        repository.refreshApiClient(); // nothing listens on the default URL's port in tests
        boolean failed = false;
        // `blockingFirst` rethrows the request's error, wrapped in a RuntimeException when it is a
        // checked one, so reaching the catch proves that the load failed.
        try {
            repository.getCreditCards().blockingFirst();
        } catch (RuntimeException offline) {
            failed = true;
        }
        assertTrue(failed);
        repository.setApiUrlOverride(server.baseUrl());
        repository.refreshApiClient();
        // After pointing back at the test server, the same repository call succeeds, so the
        // earlier error was not kept as the result of later calls.
        assertEquals("4242", repository.getCreditCards().blockingFirst().get(0).getLast4());
    }

    /** A valid code is added and listed; a used or unknown code shows the server's error. */
    @Test
    public void promotions() {
        logIn();
        PromotionsActivity a = start(PromotionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PromotionsActivity.class));
        PromotionsFragment fragment = (PromotionsFragment) a.getSupportFragmentManager().findFragmentByTag(PromotionsFragment.class.getSimpleName());
        assertEquals(1, fragment.promotions.size());
        ((TextView) a.findViewById(R.id.promo_code_et)).setText("welcome10");
        a.findViewById(R.id.add_promo_btn).performClick();
        settle();
        assertEquals("10% off your next ticket order", dialogMessage());
        assertEquals(2, fragment.promotions.size());
        assertEquals(2, repository.api.getPromotions().blockingFirst().size());

        ((TextView) a.findViewById(R.id.promo_code_et)).setText("SUMMERVIP");
        a.findViewById(R.id.add_promo_btn).performClick();
        settle();
        assertEquals("You have already used this promo code", dialogMessage());
        ((TextView) a.findViewById(R.id.promo_code_et)).setText("NOSUCHCODE");
        a.findViewById(R.id.add_promo_btn).performClick();
        settle();
        assertEquals("This promo code is not valid", dialogMessage());
        // Neither rejected code changes the list, which still holds the original promotion and the
        // one just added.
        assertEquals(2, fragment.promotions.size());
    }
}
