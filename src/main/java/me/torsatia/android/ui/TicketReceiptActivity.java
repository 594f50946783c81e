/*
 * Shows the receipt for a ticket order, either passed in the intent or fetched by ticket id, and
 * can also show a rating dialog. On the first launch on API 21 and up, onCreate sets
 * shared-element transitions. It then binds the layout and toolbar and hands the order to
 * populateOrder. populateOrder groups the bookings by provider id into rows, lists the order-level
 * adjustments and the total paid, and enables the button that opens the QR code pager. When the
 * order is fetched by id, a progress view shows while it loads. The rating dialog is shown at the
 * end of onCreate whether or not that order has arrived.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.ArrayListMultimap;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.views.DividerDrawable;
import me.torsatia.android.ui.BaseActivity;
import me.torsatia.android.di.AppComponent;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.ReceiptHeaderView;
import me.torsatia.lib.api.Adjustment;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.TicketBooking;
import me.torsatia.lib.api.TicketOrder;

import org.parceler.Parcels;

public class TicketReceiptActivity extends BaseActivity
{
    @Inject public AppRepository apiService;

    @Inject public Gson gson;

    /**
     * ButterKnife binds these views in onCreate. They are null until ButterKnife.bind runs, so
     * populateOrder must run after it.
     */
    @BindView(R.id.receipt_header) public ReceiptHeaderView receiptHeaderView;
    @BindView(R.id.tickets_container) public LinearLayout ticketsContainer;
    @BindView(R.id.adjustments_container) public LinearLayout adjustmentsContainer;
    @BindView(R.id.ticket_terms_box) public TextView termsText;
    @BindView(R.id.ticket_total_price) public TextView totalPriceText;
    @BindView(R.id.ticket_show_button) public Button ticketButton;
    @BindView(R.id.progress_container) public View progressContainer;

    /**
     * Read from the intent. When true, onCreate ends by showing the rating dialog.
     */
    public boolean showRating;

    /**
     * Set only when the order arrives in the intent. An order fetched by id is rendered but not
     * stored here, because onNext's parameter shadows this field.
     */
    public TicketOrder order;

    /**
     * For an order already in hand. It is wrapped with Parceler under the TicketOrder class name,
     * which is the key onCreate checks first.
     */
    public static Intent createIntentForOrder( Context ctx, TicketOrder order, boolean showRating )
    {
        Intent i = new Intent(ctx, TicketReceiptActivity.class);
        i.putExtra(TicketOrder.class.getCanonicalName(), Parcels.wrap(order));
        i.putExtra("show_rating_arg", showRating);
        return i;
    }

    /**
     * For a ticket id only. onCreate then fetches the order from the API and shows the progress
     * view until it arrives.
     */
    public static Intent createIntentForTicketId( Context context, String ticketId, boolean showRating )
    {
        Intent i = new Intent(context, TicketReceiptActivity.class);
        i.putExtra("ticket_id_arg", ticketId);
        i.putExtra("show_rating_arg", showRating);
        return i;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        AppComponent appComponent = (AppComponent) ((TorsatiaApplication)getApplication()).getAppComponent();
        repository = appComponent.repositoryProvider.get();
        apiService = appComponent.repositoryProvider.get();
        gson = appComponent.gsonProvider.get();

        // Transitions are set only on API 21 and up, and only on first creation, not when
        // restoring from saved state. Both animate the shared element's bounds: entering
        // decelerates over 400 ms and exiting accelerates over 50 ms.
        if(Build.VERSION.SDK_INT >= 21) {
            if(savedInstanceState == null) {
                // handle animations
                showBgTransition();

                // management of enter transitions
                Transition enterTransition = new ChangeBounds();
                enterTransition.setInterpolator(new DecelerateInterpolator());
                enterTransition.setDuration(400);
                getWindow().setSharedElementEnterTransition(enterTransition);

                Transition exitTransition = new ChangeBounds();
                exitTransition.setInterpolator(new AccelerateInterpolator());
                exitTransition.setDuration(50);
                getWindow().setSharedElementExitTransition(exitTransition);

            }
        }

        // ButterKnife.bind must follow setContentView so that the bound views exist.
        setContentView(R.layout.activity_ticket_receipt);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.the_toolbar));
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // Shows the up arrow and the receipt title, with no logo, home icon or custom view.
        if(ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(getString(R.string.receipt));
        }

        if(getIntent() != null) {
            showRating = getIntent().getBooleanExtra("show_rating_arg", false);
            // An order in the intent takes precedence over a ticket id when both extras are
            // present.
            if(getIntent().hasExtra(TicketOrder.class.getCanonicalName())) {
                order = (TicketOrder) me.torsatia.android.util.BundleUtils.getParcelExtra(TicketOrder.class, getIntent());
                populateOrder(order);
            } else if(getIntent().hasExtra("ticket_id_arg")) {
                progressContainer.setVisibility(View.VISIBLE);
                String ticketId = getIntent().getStringExtra("ticket_id_arg");
                // Bound to the activity lifecycle, fetched on IO and rendered on the main thread.
                // Errors go to handleError.
                apiService.api.getTicketOrderById(ticketId)
                        .compose(bindToLifecycle())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.subscribers.DisposableSubscriber<TicketOrder>() {
                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                            }

                            @Override
                            public void onNext(TicketOrder order) {
                                progressContainer.setVisibility(View.GONE);
                                populateOrder(order);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }

        // launch rating screen if needed
        if(showRating) {
            showRatingDialog();
        }
    }

    /**
     * Makes one row per provider id. The bookings are grouped in an ArrayListMultimap, and the
     * group size is the count. The first booking of each group supplies the name, description and
     * unit price. For example, three bookings of provider A and one of B give a "3 X" row and a "1
     * X" row. Rows follow the multimap's key set, not the order of the bookings list.
     */
    public final void populateOrder(TicketOrder ticketOrder) {
        Event event = ticketOrder.getEvent();
        Resources res = getResources();

        // Tapping the header opens the details screen for the event.
        receiptHeaderView.bindEvent(event, event1 -> startActivity(EventDetailsActivity.createIntent(me.torsatia.android.ui.TicketReceiptActivity.this, event1)));

        List<TicketBooking> ticketBookings = ticketOrder.getBookings();

        Log.d("TicketReceiptFragment", ticketBookings.size() + " tickets bookings");

        ListMultimap<String, TicketBooking> bookingMultiMap = ArrayListMultimap.create();

        for(TicketBooking booking : ticketBookings) {
            bookingMultiMap.put(booking.getProviderId(), booking);
        }

        Set<String> providerIds = bookingMultiMap.asMap().keySet();

        LayoutInflater inflater = getLayoutInflater();

        for(String providerId : providerIds) {
            List<TicketBooking> bookings = bookingMultiMap.get(providerId);
            // A key exists only after a put, so every group has at least one booking and get(0)
            // always finds one.
            TicketBooking representative = bookings.get(0);

            View lineItemView = inflater.inflate(R.layout.widget_ticket_receipt_line_item, ticketsContainer, false);

            TextView ticketCountTextView = lineItemView.findViewById(R.id.ticket_count);
            TextView ticketTitleTextView = lineItemView.findViewById(R.id.ticket_title);
            TextView ticketSubtitleTextView = lineItemView.findViewById(R.id.ticket_subtitle);
            TextView unitPriceTextView = lineItemView.findViewById(R.id.unit_price);

            int count = bookings.size();
            String nameTvText = representative.getName();

            String description = representative.getDescription();

            // The representative booking's per-ticket price, formatted in US dollars, so 20 shows
            // as $20.00.
            BigDecimal nonDiscountedPrice = representative.getPricePerTicket();

            ticketCountTextView.setText(String.format(Locale.US, "%d X", count));
            ticketTitleTextView.setText(nameTvText);
            // With an empty description, the subtitle is hidden and the title is centered
            // vertically, as on the checkout screen.
            if(description.isEmpty()) {
                ticketSubtitleTextView.setVisibility(View.GONE);
                ticketTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                ticketSubtitleTextView.setText(description);
            }
            unitPriceTextView.setText(NumberFormat.getCurrencyInstance(Locale.US).format(nonDiscountedPrice));

            ticketsContainer.addView(lineItemView);

            // With two or more providers, a divider follows every row, including the last one.
            // With a single provider, no divider is added.
            if(providerIds.size() - 1 > 0) {
                DividerDrawable ticketDivider = new DividerDrawable(0.7f, res.getColor(R.color.torsatia_light_gray));

                ImageView dividerView = new ImageView(this);
                dividerView.setImageDrawable(ticketDivider);
                ticketsContainer.addView(dividerView);
            }
        }

        // The terms text is replaced only when the additional info is non-empty; otherwise the
        // layout's own text stays.
        if(ticketOrder.getAdditionalInfo() != null && !ticketOrder.getAdditionalInfo().isEmpty()) {
            termsText.setText(ticketOrder.getAdditionalInfo());
        }

        // Each order-level adjustment gets a row with its name and amount. The checkout screen
        // instead lists each category's adjustments with a count.
        if(!(ticketOrder.getTotalAdjustments() == null || ticketOrder.getTotalAdjustments().isEmpty())) {
            for(Adjustment adjustment : ticketOrder.getTotalAdjustments()) {
                View adjustmentLV = inflater.inflate(R.layout.adjustments_line_item, adjustmentsContainer, false);
                ((TextView)adjustmentLV.findViewById(R.id.name_tv)).setText(adjustment.getName());

                String integerToHalf = NumberFormat.getCurrencyInstance(Locale.US).format(adjustment.getAmount());
                ((TextView)adjustmentLV.findViewById(R.id.amount_tv)).setText(integerToHalf);

                adjustmentsContainer.addView(adjustmentLV);
            }
        }

        // Shows the amount actually paid for the order, in US dollars.
        String totalPriceString = NumberFormat.getCurrencyInstance(Locale.US).format(ticketOrder.getTotalPricePaid());
        totalPriceText.setText(totalPriceString);

        // make ticket button valid now that we have a valid order
        ticketButton.setVisibility(View.VISIBLE);
        // The ticket button becomes visible only here, so it stays hidden until an order has been
        // rendered. It opens the QR code pager for this order.
        ticketButton.setOnClickListener(v -> startActivity(QRCodePagerActivity.createIntent(this, ticketOrder)));
    }
}
