/*
 * Builds the table-reservation checkout screen on top of AbsCheckoutActivity. It fills the content
 * container with the chosen table, or a placeholder when there is none, and fills the actions
 * container with contact info, optional male and female counts and an additional-info field. A
 * submit click checks for a logged-in user and hands that user to checkPhoneVerified, while the
 * request itself is sent from onPhoneVerified through submitReservation. The reply is sorted by
 * HTTP status into error dialogs or a success path that logs analytics, records a booking on the
 * event, stores the event as the result and opens the receipt. The gender views and the gender
 * request fields both depend on the venue's getRequireTableGenderRatio flag, so the two checks
 * must stay in step.
 */
package me.torsatia.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import com.facebook.appevents.AppEventsLogger;

import io.branch.referral.Branch;

import java.io.IOException;

import javax.inject.Inject;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.CheckoutActionDividerView;
import me.torsatia.android.ui.views.ContactInfoView;
import me.torsatia.android.ui.views.NumPeopleView;
import me.torsatia.android.ui.views.TableAdditionalInfoView;
import me.torsatia.android.ui.views.TableDetailsView;
import me.torsatia.lib.api.DiscoResponse;
import me.torsatia.lib.api.ErrorResponse;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Table;
import me.torsatia.lib.api.TableReservation;
import me.torsatia.lib.api.UserBooking;
import me.torsatia.lib.api.UserDetails;
import me.torsatia.lib.api.exception.ServerException;

import org.parceler.Parcels;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in public fields that the setup callbacks create and submitReservation later
 * reads.
 */
public class TableCheckoutActivity extends AbsCheckoutActivity {

    /**
     * Assigned in onCreate from the app component's repository provider; its api member issues the
     * table reservation request.
     */
    @Inject
    public AppRepository api;

    /**
     * Created only when the venue requires a gender ratio and left null otherwise;
     * submitReservation reads them only under that same check.
     */
    public NumPeopleView numMalesView;
    public NumPeopleView numFemalesView;
    /**
     * Created in every setupActionsContainer call; its text becomes the free-form info sent with
     * the request.
     */
    public TableAdditionalInfoView additionalInfoView;
    /**
     * Created in setupActionsContainer and rebound by bindContactInfo whenever user details
     * arrive, so it must exist before onUserDetailsLoaded runs.
     */
    public ContactInfoView contactInfoView;
    /**
     * Null when the screen was opened with createIntent; the request then carries no table id, and
     * the disclaimer and details view use their undecided variants.
     */
    public Table table;

    /**
     * Parses 4xx error bodies into ErrorResponse.
     */
    @Inject
    public Gson gson;

    /**
     * Receives the table_reservation event after a successful submit.
     */
    @Inject
    public FirebaseAnalytics analytics;

    /**
     * Kept so that a repeated submit reuses a dialog already on screen and both result paths can
     * cancel it; reset to null after cancelling.
     */
    public ProgressDialog progressDialog;

    /**
     * Opens checkout without a preselected table; the event is wrapped with Parceler under its
     * class's canonical name as the extra key.
     */
    public static Intent createIntent(Context context, Event event) {
        Intent i = new Intent(context, TableCheckoutActivity.class);
        i.putExtra(Event.class.getCanonicalName(), Parcels.wrap(event));
        return i;
    }

    /**
     * Same as createIntent plus the table, stored under Table's canonical name, which is the key
     * onCreate looks for.
     */
    public static Intent createIntentWithTable(Context context, Event event, Table table) {
        Intent i = new Intent(context, TableCheckoutActivity.class);
        i.putExtra(Event.class.getCanonicalName(), Parcels.wrap(event));
        i.putExtra(Table.class.getCanonicalName(), Parcels.wrap(table));
        return i;
    }


    /**
     * Dependencies and the table are set before super.onCreate, so any override the base class
     * calls while creating the screen already sees them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TorsatiaApplication application = (TorsatiaApplication) getApplication();
        AppComponent appComponent = (AppComponent) application.getAppComponent();
        // repository is the inherited field; api gets its own value from the same provider and is
        // the one this class uses.
        repository = appComponent.repositoryProvider.get();

        api = appComponent.repositoryProvider.get();

        gson = appComponent.gsonProvider.get();
        analytics = appComponent.analyticsProvider.get();


        // The table extra is optional; without it table stays null.
        if (getIntent() != null && getIntent().hasExtra(Table.class.getCanonicalName())) {
            this.table = (Table) me.torsatia.android.util.BundleUtils.getParcelExtra(Table.class, getIntent());
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Submission starts only from this callback, not directly from the button.
     */
    @Override
    public void onPhoneVerified() {
        submitReservation();
    }

    /**
     * Returns a string resource id, not text: the TBD wording when no table was picked.
     */
    @Override
    public int getDisclaimerText() {
        if (table == null) {
            return R.string.table_dislcaimer_tbd;
        }
        return R.string.table_dislcaimer;
    }

    /**
     * A preselected table is shown in full; otherwise the details view is reset to its empty
     * state.
     */
    @Override
    public void setupContentContainer(LinearLayout container) {

        TableDetailsView tddv = new TableDetailsView(this);
        if (this.table != null) {
            tddv.setTable(table);
        } else {
            tddv.reset();
        }
        container.addView(tddv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Runs when fresh user details arrive; the submit button is relabelled and rewired, and the
     * contact row is rebound so it reflects a login or logout.
     */
    @Override
    public void onUserDetailsLoaded(final ApiResponse<UserDetails> userDetailsResponse) {
        setupSubmitButton();
        bindContactInfo(userDetailsResponse);
    }

    /**
     * An empty response means no logged-in user, so tapping the row asks for login. Otherwise
     * tapping opens the profile, and the row shows first and last name joined by one space, then
     * email and phone.
     */
    public final void bindContactInfo(final ApiResponse<UserDetails> userDetailsResponse) {
        if (userDetailsResponse.isEmpty()) {
            contactInfoView.setOnClickListener(v -> requestLogin());
        } else {
            contactInfoView.setOnClickListener(
                    v -> startActivity(MyProfileActivity.newIntent(this))
            );
            contactInfoView.setContactInfo(
                    userDetailsResponse.get().getFirstName() + " " + userDetailsResponse.get().getLastName(),
                    userDetailsResponse.get().getEmail(),
                    userDetailsResponse.get().getPhone()
            );
        }
    }

    /**
     * On-screen order is divider, contact row, divider, optional male and female counters,
     * divider, additional info, divider. The contact row is bound at once from the repository's
     * current user details, so it is filled before any later reload.
     */
    @Override
    public void setupActionsContainer(LinearLayout container) {
        contactInfoView = new ContactInfoView(this);
        container.addView(new CheckoutActionDividerView(this));
        container.addView(contactInfoView);
        container.addView(new CheckoutActionDividerView(this));
        ApiResponse<UserDetails> userDetailsResponse = api.getUserDetails();
        bindContactInfo(userDetailsResponse);

        // submitReservation reads these views under the same condition.
        if (event.getVenue().getRequireTableGenderRatio()) {
            // show gender inputs only when enabled
            numMalesView = new NumPeopleView(this);
            numMalesView.setTitle(R.string.num_males_title);
            numMalesView.setIcon(R.drawable.male);
            numFemalesView = new NumPeopleView(this);
            numFemalesView.setTitle(R.string.num_females_title);
            numFemalesView.setIcon(R.drawable.female);
            container.addView(numMalesView);
            container.addView(numFemalesView);
        }
        container.addView(new CheckoutActionDividerView(this));

        additionalInfoView = new TableAdditionalInfoView(this);
        container.addView(additionalInfoView);
        container.addView(new CheckoutActionDividerView(this));
    }

    /**
     * Reads the current user again at click time: a logged-in user goes on to the phone check, and
     * anyone else is asked to log in.
     */
    public void onSubmitButtonClicked() {
        ApiResponse<UserDetails> userDetailsResponse = api.getUserDetails();
        if (!userDetailsResponse.isEmpty()) {
            checkPhoneVerified(userDetailsResponse.get());
        } else {
            requestLogin();
        }
    }

    /**
     * Called on each user-details load, replacing any earlier click listener.
     */
    public void setupSubmitButton() {
        Button submitBtn = getSubmitButton();
        submitBtn.setText(
                getResources().getString(
                        R.string.submit_table_reservation_action
                )
        );
        submitBtn.setOnClickListener(v -> onSubmitButtonClicked());
    }


    /**
     * Must run on the main thread, because it reads views and may show a dialog.
     */
    public void submitReservation() {
        // A dialog that is already showing is reused, so a second call does not stack another.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(
                    TableCheckoutActivity.this,
                    getString(R.string.submitting),
                    getString(R.string.submitting_your_request)
            );
        }

        // Counts stay null when the venue does not require a ratio, and are sent that way.
        Integer numMales = null;
        Integer numFemales = null;
        if (event.getVenue().getRequireTableGenderRatio()) {
            numMales = numMalesView.getNumPeople();
            numFemales = numFemalesView.getNumPeople();
        }

        String info = additionalInfoView.getAdditionalInfo();

        String tableId = null;
        if (table != null) {
            tableId = table.getTableId();
        }

        // The call runs on an IO thread, while flatMap and the subscriber run on the main thread,
        // which lets flatMap show dialogs. A 409 reply takes the 4xx branch, shows a dialog and
        // becomes a ServerException. A 503 becomes a ServerException with no dialog here. A 201
        // passes through to onNext.
        api.api.submitTableRes(event.getId(), tableId, numMales, numFemales, info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(responseResponse -> {
                    if (responseResponse.code() >= 400 && responseResponse.code() <= 499) {
                        try {
                            ErrorResponse errorResponse = gson.fromJson(responseResponse.errorBody().string(), ErrorResponse.class);
                            // A conflicting reservation gets an extra button that opens the
                            // upcoming bookings list; any other 4xx error gets a plain dialog with
                            // the server's message.
                            if (ErrorResponse.Code.CONFLICTING_RESRVATION.equals(errorResponse.getErrorCode())) {
                                new AlertDialog.Builder(TableCheckoutActivity.this)
                                        .setTitle(R.string.generic_error_title)
                                        .setMessage(errorResponse.getErrorMessage())
                                        .setPositiveButton(R.string.view_reservation, (dialog1, which) -> {
                                            startActivity(UpcomingBookingsActivity.createIntent(TableCheckoutActivity.this));
                                        })
                                        .setNegativeButton(R.string.ok, (dialog1, which) -> dialog1.dismiss())
                                        .show();
                            } else {
                                new AlertDialog.Builder(TableCheckoutActivity.this)
                                        .setTitle(R.string.generic_error_title)
                                        .setMessage(errorResponse.getErrorMessage())
                                        .setPositiveButton(R.string.ok, (dialog1, which) -> dialog1.dismiss())
                                        .show();
                            }
                            // The error stops the chain so onNext never runs; the dialog above has
                            // already informed the user.
                            return Flowable.error(
                                    new ServerException()
                            );
                        } catch (IOException io) {
                            // If the error body cannot be read, the exception is recorded and the
                            // response continues to the checks below.
                            FirebaseCrashlytics.getInstance().recordException(io);
                        }
                    }
                    if (responseResponse.code() >= 500) {
                        return Flowable.error(
                                new ServerException()
                        );
                    }
                    // Any status below 400 counts as success here.
                    return Flowable.just(responseResponse);
                })
                .subscribe(new DisposableSubscriber<Response<DiscoResponse<TableReservation>>>() {
                    @Override
                    public void onError(Throwable e) {
                        // The dialog is cancelled on every error; handleError returns true when it
                        // dealt with the error, and otherwise the error is only logged.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        if (handleError(e)) {
                            return;
                        }
                        Log.e("TableCheckoutActivity", "submitTableReservation()", e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Response<DiscoResponse<TableReservation>> response) {
                        // Same dialog cleanup as onError.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        // The reservation id goes as a string to Firebase Analytics and Branch
                        // under table_reservation; the Facebook logger only gets a
                        // tableReservation event with no id.
                        TableReservation reservation = response.body().getData();
                        Bundle analyticsBundle = new Bundle();
                        analyticsBundle.putString("table_reservation_id", String.valueOf(reservation.getId()));
                        analytics.logEvent("table_reservation", analyticsBundle);

                        JSONObject analyticsData = new JSONObject();
                        // A JSONException from put is ignored, and Branch then receives the object
                        // without the id.
                        try {
                            analyticsData.put("table_reservation_id", String.valueOf(reservation.getId()));
                        } catch (JSONException ignored) {}

                        Branch.getInstance(TableCheckoutActivity.this)
                                .userCompletedAction("table_reservation", analyticsData);
                        AppEventsLogger.newLogger(TableCheckoutActivity.this).logEvent("tableReservation");

                        // The new booking is added to the event, and putEventResult stores the
                        // updated event as this screen's result.
                        UserBooking userBooking = new UserBooking(
                                UserBooking.Type.TABLE,
                                String.valueOf(reservation.getId()),
                                reservation.getStatus()
                        );
                        event.addUserBooking(userBooking);

                        putEventResult(event);

                        // The receipt opens with the rating dialog requested and extra info turned
                        // off.
                        startActivityForResultCode(
                                TableReceiptActivity.createIntent(
                                        TableCheckoutActivity.this,
                                        reservation,
                                        true,
                                        false
                                )
                        );

                    }

                });

    }
}
