/*
 * Shows a checkout screen that lists the booked ticket rows with their adjustments and total, the
 * user's contact info and, for paid orders, a payment method picker, then posts the booking to the
 * server. onCreate reads the ticket categories, any saved cards and a JSON booking request from
 * the intent before it calls super.onCreate. setupContentContainer and setupActionsContainer read
 * tickets and bookingRequest, so those fields are set first. A payment method comes either from
 * the add-card screen (request code 450, which reloads the cards) or from Google Pay (request code
 * 42). A Google Pay token is registered with the gateway, then with the account, and is then
 * selected. The confirm button calls submitTicketOrder, which copies the token and CVV into the
 * booking, shows a progress dialog and, on success, logs analytics and opens the receipt.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardInfo;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import com.facebook.appevents.AppEventsLogger;

import io.branch.referral.Branch;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import me.torsatia.android.data.AppRepository;
import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.di.AppComponent;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.CheckoutActionDividerView;
import me.torsatia.android.ui.views.ContactInfoView;
import me.torsatia.android.ui.views.PaymentMethodsView;
import me.torsatia.android.ui.views.TicketDetailsView;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.lib.api.Adjustment;
import me.torsatia.lib.api.TorsatiaCreditCard;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.GooglePayPaymentMethod;
import me.torsatia.lib.api.PaymentMethod;
import me.torsatia.lib.api.SpreedlyAddPaymentMethodResponse;
import me.torsatia.lib.api.Ticket;
import me.torsatia.lib.api.TicketBookingRequest;
import me.torsatia.lib.api.TicketOrder;
import me.torsatia.lib.api.UserDetails;

import org.parceler.Parcels;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCheckoutActivity extends AbsCheckoutActivity implements PaymentMethodsView.Listener
{

    private static final String TAG = "TicketCheckoutActivity";

    /**
     * Packs the checkout inputs into an intent. Parceler wraps the event and the ticket list, but
     * the booking request travels as a JSON string built with the given Gson, so onCreate must
     * parse it back with Gson. The cards extra is added only when cards is non-null.
     */
    public static Intent createIntent( Context ctx, Gson gson, Event event, List<Ticket> ticketCatsResponse, TicketBookingRequest bookingRequest, List<TorsatiaCreditCard> cards )
    {
        Intent intent = new Intent(ctx, TicketCheckoutActivity.class);
        intent.putExtra(Event.class.getCanonicalName(), Parcels.wrap(event));
        intent.putExtra("ticket_cats_response_arg", Parcels.wrap(ticketCatsResponse));
        intent.putExtra("booking_arg", gson.toJson(bookingRequest));
        if (cards != null)
        {
            intent.putExtra("credit_cards_arg", Parcels.wrap(cards));
        }
        return intent;
    }

    @Inject public AppRepository apiService;

    @Inject public Gson gson;

    @Inject public FirebaseAnalytics analytics;

    public ContactInfoView contactInfoView;
    public PaymentMethodsView paymentMethodsView;

    /**
     * Kept in a field so that onError and onComplete can cancel it, and so that a repeated submit
     * first cancels the previous dialog.
     */
    public ProgressDialog progressDialog;

    /**
     * Ticket categories for the event. setupContentContainer matches them to the booking line
     * items by provider id.
     */
    public List<Ticket> tickets;
    /**
     * Parsed from the intent's JSON in onCreate. Its total price decides whether the order is
     * free, and submitTicketOrder writes the card token and CVV into it before posting.
     */
    public TicketBookingRequest bookingRequest;

    /**
     * Created in onCreate with the production wallet environment. onGooglePaySelected uses it to
     * load payment data.
     */
    public PaymentsClient paymentsClient;

    /**
     * Uses compareTo rather than equals so that a zero total of any scale counts as free. For
     * 0.00, compareTo with BigDecimal.ZERO gives 0, while equals would be false because the scales
     * differ. Free orders skip the CVV check, the card token and the payment methods view.
     */
    public final boolean isFree()
    {
        return bookingRequest.getTotalPrice().compareTo(BigDecimal.ZERO) == 0;
    }

    public void submitTicketOrder()
    {

        // The CVV is checked only for paid orders. For free orders paymentMethodsView is never
        // created in setupActionsContainer, so it must not be touched on that path.
        if(!isFree() && !paymentMethodsView.validateCvv())
        {
            // invalid CVV entered
            return;
        }

        // update our booking request
        if (!isFree()) {
            // Copies the selected method's token and the entered CVV onto the shared booking
            // request, so they go out with the POST below.
            bookingRequest.setCardToken(paymentMethodsView.getSelectedPaymentMethod().getToken());
            bookingRequest.setVerificationCode(paymentMethodsView.getCvv());
        }

        // prepare progress dialog
        if ( progressDialog != null )
        {
            // Cancels any dialog left from an earlier tap before showing a new one, so the field
            // refers to only one dialog at a time.
            progressDialog.cancel();
            progressDialog = null;
        }
        // The last argument makes the dialog indeterminate. It shows the purchasing title and the
        // processing message until a callback below cancels it.
        progressDialog = ProgressDialog.show(this,
                getResources().getString(R.string.purchasing_title),
                getResources().getString(R.string.processing_msg), true);

        // Posts the booking on the IO scheduler and delivers the results on the main thread.
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so the
        // callbacks stop reaching this screen's views after that.
        apiService.api.postTicketOrder(event.getId(), bookingRequest)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<TicketOrder>()
                {
                    @Override public void onNext( TicketOrder ticketOrder )
                    {
                        // A null order is only logged, and no receipt opens.
                        if ( ticketOrder == null )
                        {
                            Log.e(TAG, "ticketBookingIdentifier is null");
                        }
                        else
                        {
                            // Sends the order id as a string under ticket_order_id to both the
                            // analytics service and the Branch action. The app-events logger gets
                            // only the event name.
                            Bundle paramBundle = new Bundle();
                            paramBundle.putString("ticket_order_id", String.valueOf(ticketOrder.getId()));
                            analytics.logEvent("ticket_order", paramBundle);
                            JSONObject props = new JSONObject();
                            // If put throws a JSONException, it is ignored, and Branch then
                            // receives empty properties.
                            try
                            {
                                props.put("ticket_order_id", String.valueOf(ticketOrder.getId()));
                            }
                            catch ( JSONException e )
                            {
                                // ignore
                            }
                            Branch.getInstance(TicketCheckoutActivity.this).userCompletedAction("ticket_order", props);

                            AppEventsLogger.newLogger(TicketCheckoutActivity.this).logEvent("ticketOrder");

                            showReceipt(ticketOrder);
                        }
                    }

                    @Override public void onError( Throwable e )
                    {
                        // Cancels the dialog on failure. The error is logged here only when
                        // handleError returns false.
                        if ( progressDialog != null )
                        {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        if ( !handleError(e) )
                        {
                            Log.e(TAG, "postTicketOrder()", e);
                        }
                    }

                    @Override public void onComplete()
                    {
                        // Also cancels the dialog on normal completion, after onNext has already
                        // started the receipt screen.
                        if ( progressDialog != null )
                        {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        Log.d(TAG, "postTicketOrder() finished!");
                    }
                });
    }


    /**
     * Relabels the inherited submit button as the purchase action and sends taps to
     * submitTicketOrder. onCreate calls this after super.onCreate.
     */
    public void setupConfirmButton()
    {
        Button confirmButton = getSubmitButton();
        confirmButton.setText(getResources().getString(R.string.confirm_purchase_action));
        confirmButton.setOnClickListener(( v ) -> {
            submitTicketOrder();
        });
    }

    /**
     * Builds the order summary. For each booking line item it finds the ticket category with the
     * same provider id and inflates a row with count, name, a one-line description and unit price.
     * It then adds one row for each adjustment of that category. The total shown comes from the
     * booking request, not from a sum of the rows.
     */
    @Override public void setupContentContainer( LinearLayout contentContainer )
    {
        final TicketDetailsView ticketDetailsView = new TicketDetailsView(this);

        final TicketBookingRequest bookingRequest = this.bookingRequest;
        List<Ticket> ticketCategories = this.tickets;

        for(TicketBookingRequest.TicketLineItem lineItem : bookingRequest.getLineItems()) {
            int providerId = lineItem.getProviderId();
            Ticket matchingCat = null;
            // Linear search in which the first category with an equal provider id wins, so
            // duplicate provider ids among categories resolve to the earliest one.
            for(Ticket theCat : ticketCategories) {
                if(theCat.getProviderId().equals(providerId)) {
                    matchingCat = theCat;
                    break;
                }
            }

            LayoutInflater inflater = LayoutInflater.from(ticketDetailsView.getContext());

            // Inflated against the container so it gets the container's layout params, but not
            // attached, because it is added explicitly further down.
            View lineItemView = inflater.inflate(R.layout.widget_ticket_receipt_line_item, ticketDetailsView.ticketContainer, false);

            TextView ticketCountTextView = lineItemView.findViewById(R.id.ticket_count);
            TextView ticketTitleTextView = lineItemView.findViewById(R.id.ticket_title);
            TextView ticketSubtitleTextView = lineItemView.findViewById(R.id.ticket_subtitle);
            TextView unitPriceTextView = lineItemView.findViewById(R.id.unit_price);

            // Flattens a multi-line description. Each line is trimmed and the lines are joined
            // with single spaces, so "VIP\n  Early entry " becomes "VIP Early entry".
            String[] descSplit = matchingCat.getDescription().split("\n");
            for(int i = 0; i < descSplit.length; i++)
                descSplit[i] = descSplit[i].trim();
            String description = TextUtils.join(" ", descSplit);
            int count = lineItem.getCount();
            String nameTvText = matchingCat.getName();

            BigDecimal unitPrice = matchingCat.getPrice();

            // The count renders as "2 X" for a count of 2. Locale.US keeps the format fixed
            // whatever the device locale.
            ticketCountTextView.setText(String.format(Locale.US, "%d X", count));
            ticketTitleTextView.setText(nameTvText);
            // With an empty description the subtitle is hidden and the title is centered
            // vertically in the row. A one-line description of only spaces trims to empty and is
            // also hidden.
            if(description.isEmpty()) {
                ticketSubtitleTextView.setVisibility(View.GONE);
                ticketTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                ticketSubtitleTextView.setText(description);
            }
            // Formatted as US dollars whatever the device locale, so a price of 12.5 shows as
            // $12.50.
            unitPriceTextView.setText(NumberFormat.getCurrencyInstance(Locale.US).format(unitPrice));

            ticketDetailsView.ticketContainer.addView(lineItemView);

            // add adjustments
            if(matchingCat.getAdjustments() != null && !matchingCat.getAdjustments().isEmpty()) {
                // Each adjustment row is labelled with the line item's count, so a fee named
                // "Service fee" on a line of 2 reads "Service fee (x2)". The amount shown is the
                // adjustment's own amount, not multiplied by the count.
                for(Adjustment adjustment : matchingCat.getAdjustments()) {
                    View adjustmentLV = inflater.inflate(R.layout.adjustments_line_item, ticketDetailsView.ticketContainer, false);
                    ((TextView)adjustmentLV.findViewById(R.id.name_tv)).setText(String.format(Locale.US, "%s (x%d)", adjustment.getName(), lineItem.getCount()));

                    String integerToHalf = NumberFormat.getCurrencyInstance(Locale.US).format(adjustment.getAmount());
                    ((TextView)adjustmentLV.findViewById(R.id.amount_tv)).setText(integerToHalf);

                    ticketDetailsView.ticketContainer.addView(adjustmentLV);
                }
            }
        }

        // Shows the booking request's total price, which is the same value that decides isFree.
        String totalPriceString = NumberFormat.getCurrencyInstance(Locale.US).format(bookingRequest.getTotalPrice());
        ticketDetailsView.totalPrice.setText(totalPriceString);

        // The summary fills the container's width and wraps its content height.
        contentContainer.addView(ticketDetailsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Renders newly loaded user details the same way as the first render in setupActionsContainer.
     */
    @Override public void onUserDetailsLoaded( ApiResponse<UserDetails> resp )
    {
        showContactInfo(resp);
    }

    /**
     * Does nothing for an empty response. Otherwise it joins first and last name with a space and
     * passes them with the email and phone. contactInfoView must already exist, and
     * setupActionsContainer creates it before its first call here.
     */
    public final void showContactInfo( ApiResponse<UserDetails> resp )
    {
        if ( resp.isEmpty())
        {
            return;
        }
        UserDetails userDetails = resp.get();
        contactInfoView.setContactInfo(userDetails.getFirstName() + " " + userDetails.getLastName(), userDetails.getEmail(), userDetails.getPhone());
    }

    @Override public int getDisclaimerText()
    {
        return R.string.ticket_disclaimer;
    }

    /**
     * Lays out the action area as divider, contact info, divider and then, for paid orders only,
     * the payment methods view and one more divider. Tapping the contact info opens the profile
     * screen. The contact info is filled at once from the repository's current user details.
     * paymentMethodsView stays null for free orders.
     */
    @Override public void setupActionsContainer( LinearLayout actionContainer )
    {
        // contact info
        contactInfoView = new ContactInfoView(this);
        contactInfoView.setOnClickListener(v -> startActivity(MyProfileActivity.newIntent(this)));
        actionContainer.addView(new CheckoutActionDividerView(this));
        actionContainer.addView(contactInfoView);
        actionContainer.addView(new CheckoutActionDividerView(this));
        showContactInfo(apiService.getUserDetails());

        // payment methods
        if(!isFree()) {
            paymentMethodsView = new PaymentMethodsView(this);
            paymentMethodsView.setPaymentMethodListener(this);
            actionContainer.addView(paymentMethodsView);
            actionContainer.addView(new CheckoutActionDividerView(this));
        }
    }

    /**
     * Selecting a method needs no action here, because submitTicketOrder reads the current
     * selection from the view when the order is placed.
     */
    @Override public void onPaymentMethodSelected( PaymentMethod method )
    {

    }

    /**
     * Asks Google Pay for a payment method for the booking's total in US dollars, requiring an
     * email and a billing address. Tokenization goes through the spreedly gateway, with the
     * merchant id taken from the API's secret store. The total is sent as the BigDecimal's string,
     * so 25.00 goes as "25.00". The payment sheet is launched with request code 42, which
     * onActivityResult handles.
     */
    @Override public void onGooglePaySelected()
    {
        // request payment data from Google Pay, tokenized through the Spreedly gateway
        String totalPrice = String.valueOf(bookingRequest.getTotalPrice());
        PaymentDataRequest.Builder requestBuilder = PaymentDataRequest.newBuilder()
                .setTransactionInfo(TransactionInfo.newBuilder()
                        .setTotalPriceStatus(3)
                        .setTotalPrice(totalPrice)
                        .setCurrencyCode("USD")
                        .build())
                .addAllowedPaymentMethod(1)
                .addAllowedPaymentMethod(2)
                .setEmailRequired(true)
                .setCardRequirements(CardRequirements.newBuilder()
                        .setBillingAddressRequired(true)
                        .setBillingAddressFormat(1)
                        .addAllowedCardNetworks(Arrays.asList(3, 1, 2, 5, 4))
                        .build());
        requestBuilder.setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(1)
                .addParameter("gateway", "spreedly")
                .addParameter("gatewayMerchantId", apiService.api.getSecretStore().getSpreedlyEnvironmentKey())
                .build());
        PaymentDataRequest request = requestBuilder.build();
        if ( request != null )
        {
            AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, 42);
        }
    }

    /**
     * Opens the add-card screen with request code 450, so onActivityResult reloads the card list
     * when that screen returns.
     */
    @Override public void onAddPaymentMethodRequested()
    {
        Intent i = AddEditPaymentMethodActivity.createIntent(this, null, false);
        startActivityForResult(i, 450);
    }

    /**
     * Routes results by request code: 42 for the Google Pay sheet and 450 for the add-card screen.
     * The superclass sees every result first.
     */
    @Override public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch ( requestCode )
        {
            case 42: {
                // Google Pay result
                switch ( resultCode )
                {
                    case Activity.RESULT_OK: {
                        // On success, Gson parses the payment token string into a JSON object. The
                        // card info is kept for its billing address, network and description,
                        // which are used when the method is registered.
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        String paymentInfo = paymentData.getPaymentMethodToken().getToken();
                        JsonObject googlePayToken = gson.fromJson(paymentInfo, JsonObject.class);
                        CardInfo deviceCard = paymentData.getCardInfo();

                        addGooglePayMethod(googlePayToken, deviceCard);

                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        break;
                    }
                    case AutoResolveHelper.RESULT_ERROR: {
                        // Generally, there is no need to show an error to
                        // the user as the Google Pay API will do that.
                        AutoResolveHelper.getStatusFromIntent(data);
                        break;
                    }
                }
                break;
            }
            case 450: {
                // returned from adding a credit card
                paymentMethodsView.clearSelection();
                loadCreditCards(null);
                break;
            }
        }
    }

    /**
     * Registers a Google Pay token in two steps. First it sends the token with the card's billing
     * address to the gateway, which returns a gateway payment method token. Then that token is
     * added to the user's account. The method is selected in the view only after both calls
     * succeed. A failure in either step clears the loading state and goes to handleError.
     */
    public void addGooglePayMethod(JsonObject googlePayToken, CardInfo cardInfo) {
        paymentMethodsView.setLoading(true);

        apiService.api.addSpreedlyPaymentMethodGooglePay(googlePayToken, cardInfo.getBillingAddress())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<SpreedlyAddPaymentMethodResponse>() {
                    @Override
                    public void onNext(SpreedlyAddPaymentMethodResponse spreedlyAddCardResponse) {
                        Log.d(TAG, "Spreedly success.");
                        String cardToken = spreedlyAddCardResponse.getPaymentMethodToken().getToken();
                        // The view's entry is built from the gateway token plus the device card's
                        // network and description. It is captured here so it can be selected once
                        // the account call succeeds.
                        final GooglePayPaymentMethod method = new GooglePayPaymentMethod(cardToken, cardInfo.getCardNetwork(), cardInfo.getCardDescription());

                        // add token to my account
                        apiService.api.addPaymentMethodToken(spreedlyAddCardResponse.getPaymentMethodToken())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<TorsatiaCreditCard>() {
                                    @Override public void onNext(TorsatiaCreditCard card) {
                                        onCardAdded();
                                    }
                                    // Called only from onNext. The returned account card is not
                                    // used; the selection uses the method built from the gateway
                                    // token.
                                    public void onCardAdded() {
                                        paymentMethodsView.setLoading(false);
                                        paymentMethodsView.selectGooglePay(method);
                                    }
                                    @Override public void onError( Throwable e )
                                    {
                                        paymentMethodsView.setLoading(false);
                                        handleError(e);
                                    }
                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                    @Override
                    public void onComplete() {

                    }
                    @Override public void onError(Throwable e)
                    {
                        paymentMethodsView.setLoading(false);
                        // The error is logged only when handleError does not handle it. The inner
                        // account call's onError does not log at all.
                        if(!handleError(e))
                        {
                            Log.e(TAG, "addSpreedlyPaymentMethod()", e);
                        }
                    }
                });

    }

    /**
     * Fills the injected fields by hand from the app component and reads the intent extras, and
     * only then calls super.onCreate. This way tickets and bookingRequest are set before anything
     * the superclass runs at creation.
     */
    @Override public void onCreate( Bundle savedInstanceState )
    {
        AppComponent appComponent = (AppComponent) ((TorsatiaApplication)getApplication()).getAppComponent();
        repository = appComponent.repositoryProvider.get();
        apiService = appComponent.repositoryProvider.get();
        gson = appComponent.gsonProvider.get();
        analytics = appComponent.analyticsProvider.get();

        List<TorsatiaCreditCard> cards = null;

        if(getIntent() != null) {
            //noinspection unchecked
            tickets = (List<Ticket>) Parcels.unwrap(getIntent().getParcelableExtra("ticket_cats_response_arg"));
            //noinspection unchecked
            cards = (List<TorsatiaCreditCard>) Parcels.unwrap(getIntent().getParcelableExtra("credit_cards_arg"));
            // A JsonSyntaxException is only logged, and bookingRequest is left unassigned.
            try {
                bookingRequest = gson.fromJson(getIntent().getStringExtra("booking_arg"), TicketBookingRequest.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "Invalid JSON!");
            }
        }

        super.onCreate(savedInstanceState);

        // Google Pay client
        paymentsClient = Wallet.getPaymentsClient(
                this,
                new Wallet.WalletOptions.Builder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .build()
        );

        setupConfirmButton();

        // Cards load only for paid orders, which matches when paymentMethodsView is created. Any
        // cards passed in the intent are shown first.
        if(!isFree())
            loadCreditCards(cards);
    }

    /**
     * Shows the loading state, then subscribes to the repository's card stream. When initialCards
     * is given, startWith emits it first, so known cards appear at once and the fetched list
     * replaces them later. Each emission clears the loading state and replaces the view's cards,
     * and null lists are skipped. Errors clear the loading state and are logged only when
     * handleError returns false.
     */
    public final void loadCreditCards(List<TorsatiaCreditCard> initialCards) {
        // load credit card view
        paymentMethodsView.setLoading(true);
        io.reactivex.Flowable<List<TorsatiaCreditCard>> cardsSource = apiService.getCreditCards();
        if ( initialCards != null) {
            cardsSource = cardsSource.startWith(initialCards);
        }

        cardsSource.compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<List<TorsatiaCreditCard>>()
                {
                    @Override public void onNext( List<TorsatiaCreditCard> cards )
                    {
                        paymentMethodsView.setLoading(false);
                        if(cards != null) {
                            paymentMethodsView.setCards(cards);
                        }
                    }

                    @Override public void onError( Throwable e )
                    {
                        paymentMethodsView.setLoading(false);
                        if ( !handleError(e) )
                        {
                            Log.e(TAG, "getCards()", e);
                        }
                    }

                    @Override public void onComplete()
                    {

                    }
                });

    }

    /**
     * Hides the keyboard once the view reports the CVV as valid. While the CVV is invalid, the
     * keyboard stays up for further typing.
     */
    @Override
    public void onCvvChanged(String cvv) {
        if(paymentMethodsView.isCvvValid()) {
            DiscoViewUtils.hideKeyboard(this);
        }
    }

    /**
     * Records the order's event through putEventResult, then opens the receipt for this order with
     * the rating prompt enabled, using the inherited startActivityForResultCode.
     */
    public void showReceipt(TicketOrder ticketOrder) {
        putEventResult(ticketOrder.getEvent());
        startActivityForResultCode(TicketReceiptActivity.createIntentForOrder(this, ticketOrder, true));
    }

}
