/*
 * Shows one table reservation as a receipt and lets the user cancel it. The reservation arrives
 * either whole in the intent or as an id that is fetched, and in both cases showReservation fills
 * the bound views, hides or wires the cancel button and binds the event header. Cancelling goes
 * through a confirmation dialog; cancelReservation then calls the server, removes the booking from
 * the event, sets that event as the result and finishes once the user dismisses the notice. Views
 * are filled by ButterKnife in onCreate, so setContentView and bind must come before anything
 * touches them.
 */
package me.torsatia.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.ReceiptHeaderView;
import me.torsatia.android.ui.views.TableExtraInfoView;
import me.torsatia.android.util.SpannableTools;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.TableReservation;
import me.torsatia.lib.api.Venue;

import org.parceler.Parcels;

public class TableReceiptActivity extends AppActivity {
    /**
     * Intent extra keys; the full reservation is stored under TableReservation's canonical name
     * instead.
     */
    private static final String SHOW_RATING_DIALOG_ARG = "show_rating_dialog_arg";
    private static final String TABLE_ID_ARG = "table_id_arg";
    private static final String SHOW_EXTRA_INFO_ARG = "show_extra_info";

    @BindView(R.id.table_title_field)
    public TextView mTableTitle;

    @BindView(R.id.cancel_btn)
    public View cancelButton;

    @BindView(R.id.table_minimum_price)
    public TextView mTableMinimumPrice;

    @BindView(R.id.table_details_tv)
    public TextView tableDescriptionText;

    @BindView(R.id.total_number_guests)
    public TextView mNumberGuests;

    @BindView(R.id.status)
    public TextView mStatus;

    @BindView(R.id.description)
    public TextView mDescription;

    @BindView(R.id.minimum_container)
    public View minimumContainer;

    @BindView(R.id.num_guests_container)
    public View numGuestsContainer;

    @BindView(R.id.status_container)
    public View statusContainer;

    @BindView(R.id.receipt_header)
    public ReceiptHeaderView receiptHeaderView;

    @Inject
    public AppRepository api;

    @Inject
    public Gson gson;

    @Inject
    public FirebaseAnalytics analytics;

    /**
     * Shown only when showExtraInfo is set and the venue has something to show; skinnyDivider
     * takes its place otherwise.
     */
    @BindView(R.id.extra_info_view)
    public TableExtraInfoView extraInfoView;

    @BindView(R.id.skinny_divider_line)
    public View skinnyDivider;

    /**
     * Visible while a reservation is being fetched by id.
     */
    @BindView(R.id.progress_container)
    public View progressContainer;

    @BindView(R.id.the_toolbar)
    public Toolbar toolbar;

    /**
     * Set by showReservation; the cancel flow and the header binding read it, so they rely on a
     * reservation having been shown first.
     */
    public TableReservation reservation;

    /**
     * Read from the intent and cleared once the dialog has been requested.
     */
    public boolean showRatingDialog;
    /**
     * Blocking dialog shown during cancellation.
     */
    public ProgressDialog progressDialog;
    /**
     * Read from the intent before any reservation is shown, because showReservation checks it.
     */
    public boolean showExtraInfo;

    /**
     * Both factories carry the two flags; this one also carries the whole reservation, so no fetch
     * is needed.
     */
    public static Intent createIntent(Context context, TableReservation reservation, boolean showRatingDialog, boolean showExtraInfo) {
        Intent i = new Intent(context, TableReceiptActivity.class);
        i.putExtra(TableReservation.class.getCanonicalName(), Parcels.wrap(reservation));
        i.putExtra(SHOW_RATING_DIALOG_ARG, showRatingDialog);
        i.putExtra(SHOW_EXTRA_INFO_ARG, showExtraInfo);
        return i;
    }

    /**
     * Carries only a reservation id; onCreate fetches the reservation itself.
     */
    public static Intent createIntentForTableId(Context context, String tableId, boolean showRatingDialog, boolean showExtraInfo) {
        Intent i = new Intent(context, TableReceiptActivity.class);
        i.putExtra(TABLE_ID_ARG, tableId);
        i.putExtra(SHOW_RATING_DIALOG_ARG, showRatingDialog);
        i.putExtra(SHOW_EXTRA_INFO_ARG, showExtraInfo);
        return i;
    }

    /**
     * Order matters: dependencies, transitions on first creation only, layout and binding, action
     * bar, and then the intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TorsatiaApplication application = (TorsatiaApplication) getApplication();
        AppComponent appComponent = (AppComponent) application.getAppComponent();
        repository = appComponent.repositoryProvider.get();

        api = appComponent.repositoryProvider.get();
        gson = appComponent.gsonProvider.get();
        analytics = appComponent.analyticsProvider.get();

        int sdk = Build.VERSION.SDK_INT;
        // Transitions are set only on first creation, not when the activity is recreated with
        // saved state. Entering resizes over 400 ms while easing out; leaving resizes over 50 ms
        // while easing in.
        if (savedInstanceState == null) {
            showBgTransition();

            Transition sharedElement = new ChangeBounds();
            sharedElement.setInterpolator(new DecelerateInterpolator());
            sharedElement.setDuration(400);
            getWindow().setSharedElementEnterTransition(sharedElement);

            Transition sharedElementExit = new ChangeBounds();
            sharedElementExit.setInterpolator(new AccelerateInterpolator());
            sharedElementExit.setDuration(50);
            getWindow().setSharedElementExitTransition(sharedElementExit);
        }

        // Binding right after setContentView fills the @BindView fields, and every later view
        // access depends on it.
        setContentView(R.layout.activity_table_receipt);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.request_details));
        }

        // Both flags default to false when missing; a full reservation extra takes precedence over
        // an id.
        if (getIntent() != null) {
            showRatingDialog = getIntent().getBooleanExtra(SHOW_RATING_DIALOG_ARG, false);
            showExtraInfo = getIntent().getBooleanExtra(SHOW_EXTRA_INFO_ARG, false);
            if (getIntent().hasExtra(TableReservation.class.getCanonicalName())) {
                showReservation((TableReservation) me.torsatia.android.util.BundleUtils.getParcelExtra(TableReservation.class, getIntent()));
            } else if (getIntent().hasExtra(TABLE_ID_ARG)) {
                progressContainer.setVisibility(View.VISIBLE);
                String tableReservationId = getIntent().getStringExtra(TABLE_ID_ARG);
                // bindToLifecycle ties the fetch to this activity's lifecycle. On error only
                // handleError runs, and the progress container is left as it is.
                api.api.getTableResById(tableReservationId)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableSubscriber<TableReservation>() {
                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNext(TableReservation reservation) {
                                progressContainer.setVisibility(View.GONE);
                                showReservation(reservation);
                            }
                        });
            }
        }
        // The flag is cleared before the dialog is requested.
        if (showRatingDialog) {
            showRatingDialog = false;
            showRatingDialog();
        }
    }

    /**
     * Null input is ignored. Each field has a fallback: no minimum shows TBD, zero guests shows
     * TBD, and missing details show the cancel terms with the start date.
     */
    public final void showReservation(TableReservation reservation) {
        if (reservation == null) {
            return;
        }
        this.reservation = reservation;

        // Only the ALL_SET status value switches the title from request details to reservation
        // details.
        if (reservation.getStatus() != null && "ALL_SET".equals(reservation.getStatus().getValue())) {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.reservation_details));
            }
        }

        if (showExtraInfo) {
            Venue venue = this.reservation.getVenue();
            extraInfoView.setListener(new ExtraInfoListener(this, venue));
            // bindVenue reports whether there is anything to show, and exactly one of the extra
            // info view and the thin divider is then visible.
            boolean hasInfo = extraInfoView.bindVenue(venue);
            extraInfoView.setVisibility(hasInfo ? View.VISIBLE : View.GONE);
            skinnyDivider.setVisibility(hasInfo ? View.GONE : View.VISIBLE);
        }

        Resources res = getResources();

        String displayPrice = reservation.getMin() != null ? reservation.getMin().getDisplay() : getString(R.string.tbd);
        mTableMinimumPrice.setText(displayPrice);

        // Locale.US keeps the digits ASCII, so 6 guests shows 6, while a count of 0 or less shows
        // TBD.
        if (reservation.getTableNumberGuests() > 0) {
            mNumberGuests.setText(String.format(Locale.US, "%d", reservation.getTableNumberGuests()));
        } else {
            mNumberGuests.setText(R.string.tbd);
        }
        mTableTitle.setText(reservation.getTitle());
        tableDescriptionText.setText(reservation.getDescription());

        DateFormat df = DateFormat.getDateInstance();

        // The status row is only ever made visible here and never hidden, so with no status it
        // keeps the visibility set in the layout.
        if (reservation.getStatus() != null) {
            statusContainer.setVisibility(View.VISIBLE);
            mStatus.setText(reservation.getStatus().getLabel());
        }
        // df formats the start date in the default locale's date style.
        if (reservation.getDetails() == null || reservation.getDetails().isEmpty()) {
            mDescription.setText(res.getString(
                    me.torsatia.R.string.table_booking_cancel_terms,
                    df.format(reservation.getStartDate())
            ));
        } else {
            mDescription.setText(reservation.getDetails());
        }

        // A reservation that is already canceled, or whose end date is before now, loses the
        // cancel button; otherwise the button opens the confirmation.
        boolean isPast = reservation.getEndDate().compareTo(new Date()) < 0;
        if (reservation.getIsCanceled() || isPast) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(v -> showCancelConfirmation());
        }

        bindReceiptHeader();
    }

    /**
     * Does nothing without an event and a venue, since the message needs both. The date uses a
     * fixed US pattern of weekday, month name and day, and both the venue name and that date are
     * made bold in the message.
     */
    public void showCancelConfirmation() {
        Event event = reservation.getEvent();
        if (event == null || event.getVenue() == null) {
            return;
        }
        Resources res = getResources();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d", Locale.US);
        String dateTime = sdf.format(event.getDate());
        String message = res.getString(
                R.string.cancel_table_reservation_message,
                event.getVenue().getName(),
                dateTime
        );
        SpannableStringBuilder messageText = new SpannableStringBuilder(
                message
        );
        SpannableTools.makeBold(messageText, event.getVenue().getName());
        SpannableTools.makeBold(messageText, dateTime);
        // An extra bold span covers the first place where the date text appears in the message.
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        messageText.setSpan(
                boldSpan,
                message.indexOf(dateTime),
                message.indexOf(dateTime) + dateTime.length(),
                0
        );

        // Confirming starts cancelReservation; the keep button has no listener and only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(res.getString(R.string.cancel_reservation_title))
                .setMessage(messageText)
                .setPositiveButton(res.getString(R.string.cancel_reservation_action), (dialog, which) -> cancelReservation())
                .setNegativeButton(res.getString(R.string.keep_action), null)
                .show();
    }

    /**
     * Skipped when there is no event; tapping the header opens that event's details.
     */
    public void bindReceiptHeader() {
        if (reservation.getEvent() == null) {
            return;
        }
        receiptHeaderView.bindEvent(reservation.getEvent(), e -> {
            startActivity(EventDetailsActivity.createIntent(
                    TableReceiptActivity.this,
                    e
            ));
        });

    }

    /**
     * The progress dialog is indeterminate and cannot be cancelled by the user, so it stays until
     * a result arrives.
     */
    public void cancelReservation() {
        progressDialog = ProgressDialog.show(
                TableReceiptActivity.this,
                getResources().getString(R.string.canceling_title),
                getResources().getString(R.string.canceling_message),
                true,
                false);


        // Only completion counts as success, and any emitted items are ignored.
        api.api.cancelTableReservation(reservation)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors cancel the dialog, and any error that handleError does not claim
                        // is logged.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        if (handleError(e)) {
                            return;
                        }
                        Log.e("TableReceiptFrag", "postTicketOrder()", e);
                    }

                    @Override
                    public void onComplete() {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        // The booking is removed by its id as a string, the same form checkout
                        // used when it added the booking. The changed event becomes the result,
                        // and the activity finishes when the notice is dismissed.
                        Event event = reservation.getEvent();
                        event.removeBookingById(String.valueOf(reservation.getId()));
                        setResultEvent(event);
                        new AlertDialog.Builder(TableReceiptActivity.this)
                                .setMessage(getString(R.string.your_reservation_has_been_cancelled))
                                .setPositiveButton(android.R.string.ok, null)
                                .setOnDismissListener(dialog -> TableReceiptActivity.this.finish())
                                .show();
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
