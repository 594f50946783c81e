/*
 * Lets a user join an event's guest list, built on AbsCheckoutActivity's checkout screen through
 * its overrides. The content area shows guest list details. The actions area shows contact info
 * and, when the list allows extra guests, a picker for their number. The submit button leads
 * through continueToSignup to a phone check, and onPhoneVerified runs signupForGuestlist. That
 * method posts the signup, turns failed HTTP replies into ServerException errors, and on success
 * logs analytics, records the booking on the event and opens GuestListReceiptActivity with the
 * rating prompt on.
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

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.CheckoutActionDividerView;
import me.torsatia.android.ui.views.ContactInfoView;
import me.torsatia.android.ui.views.GuestListDetailsView;
import me.torsatia.android.ui.views.NumPeopleView;
import me.torsatia.lib.api.ErrorResponse;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.GuestAdmission;
import me.torsatia.lib.api.UserBooking;
import me.torsatia.lib.api.UserDetails;
import me.torsatia.lib.api.exception.ServerException;

import org.parceler.Parcels;

import retrofit2.Response;
import retrofit2.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestlistCheckoutActivity extends AbsCheckoutActivity {
  @Inject
  public AppRepository apiService;
  @Inject
  public Gson gson;
  @Inject
  public FirebaseAnalytics analytics;

  public NumPeopleView numPeopleView;
  public ContactInfoView contactInfoView;

  /**
   * The event travels as a parceled extra keyed by Event's canonical class name.
   */
  public static Intent newIntent(Context context, Event event) {
    Intent i = new Intent(context, GuestlistCheckoutActivity.class);
    i.putExtra(Event.class.getCanonicalName(), Parcels.wrap(event));
    return i;
  }

  /**
   * Both the button state and the contact row are refreshed from the same user-details response.
   */
  @Override
  public void onUserDetailsLoaded(ApiResponse<UserDetails> response) {
    updateSignupButton(response);
    bindContactInfo(response);
  }

  @Override
  public void onPhoneVerified() {
    signupForGuestlist();
  }

  @Override
  public int getDisclaimerText() {
    return R.string.guestlist_disclaimer;
  }

  /**
   * An empty response means no logged-in user, so tapping the contact row asks for login.
   * Otherwise the row shows the first and last name, the email and the phone, and tapping it opens
   * the profile screen.
   */
  public final void bindContactInfo(ApiResponse<UserDetails> detailsApiResponse) {
    if (detailsApiResponse.isEmpty()) {
      contactInfoView.setOnClickListener(v -> requestLogin());
    } else {

      UserDetails response = detailsApiResponse.get();

      contactInfoView.setOnClickListener(
              v -> startActivity(MyProfileActivity.newIntent(GuestlistCheckoutActivity.this)));
      contactInfoView.setContactInfo(
              response.getFirstName() + " " + response.getLastName(),
              response.getEmail(),
              response.getPhone()
      );
    }
  }

  /**
   * The checks run in order. First, an existing guest list booking on the event disables the
   * button. Next, a girls-only list disables it for a logged-in user whose gender is anything but
   * "female". Otherwise the button is enabled. A logged-out user falls to the enabled branch, and
   * login is requested when the button is tapped.
   */
  public void updateSignupButton(ApiResponse<UserDetails> detailsApiResponse) {

    final Button submitButton = getSubmitButton();
    if (!event.getUserGuestlists().isEmpty()) {
      submitButton.setEnabled(false);
      submitButton.setText(R.string.youre_on_it);
    } else if (!detailsApiResponse.isEmpty() &&
            !detailsApiResponse.get().getGender().equals("female") &&
            event.getGuestList().isGirlsOnly()) {
      submitButton.setEnabled(false);
      submitButton.setText(getResources().getString(R.string.girls_only));
    } else {
      submitButton.setEnabled(true);
      submitButton.setText(getResources().getString(R.string.signup_for_guestlist_action));
      submitButton.setOnClickListener(v -> {
        continueToSignup();
      });
    }
  }

  /**
   * The current user is read again at tap time, so a logout after the button was set up still
   * leads to login.
   */
  public void continueToSignup() {

    ApiResponse<UserDetails> response = apiService.getUserDetails();
    if (response.isEmpty()) {
      requestLogin();
      return;
    }

    // After the phone check, the onPhoneVerified override above starts the signup.
    checkPhoneVerified(response.get());
  }

  /**
   * Login is checked again because this is reached from onPhoneVerified as well as from the button
   * path.
   */
  public void signupForGuestlist() {

    if (apiService.getUserDetails().isEmpty()) {
      requestLogin();
      return;
    }

    final ProgressDialog progressDialog = ProgressDialog.show(
        GuestlistCheckoutActivity.this,
        getString(R.string.signing_up),
        getString(R.string.signing_up_for_guestlist),
        true,
        false
    );

    // When there is no NumPeopleView, which happens when the list allows no additional guests,
    // zero extra guests are sent.
    int numGuests = 0;
    if (numPeopleView != null) {
      numGuests = numPeopleView.getNumPeople();
    }

    apiService.api.signupForGuestlist(event.getId(), numGuests)
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(result -> {

          // For 4xx replies, the server's error message is shown and the result becomes a
          // ServerException error. If the error body cannot be read, the exception is reported.
          // Any other failed reply (such as a 5xx) is shown as an error too; success passes on.
          int statusCode = result.code();
          // The flatMap comes after observeOn, so it runs on the main thread and may show dialogs.
          // For example, a 409 reply takes this branch, a 503 skips it and fails the isSuccessful
          // check, and a 201 passes through unchanged.
          if (statusCode >= 400 && statusCode <= 499) {
            try {

              final ErrorResponse errorResponse =
                  gson.fromJson(result.errorBody().string(), ErrorResponse.class);

              final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
              alertBuilder.setTitle(R.string.generic_error_title);
              alertBuilder.setMessage(errorResponse.getErrorMessage());
              alertBuilder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
              alertBuilder.show();

              // Returning an error skips the success consumer; the error consumer below receives
              // the ServerException.
              return Flowable.error(new ServerException());
            } catch (IOException e) {
              // If the body cannot be read, control falls through to the isSuccessful check, so
              // the user still sees a generic error dialog.
              FirebaseCrashlytics.getInstance().recordException(e);
            }
          }
          if (!result.isSuccessful()) {
            showErrorDialog(new HttpException(result));
            return Flowable.error(new ServerException());
          }
          return Flowable.just(result);

        })
        .subscribe((io.reactivex.functions.Consumer<Response>) res -> {

          // Both consumers close the progress dialog before doing anything else.
          if (progressDialog != null) {
            progressDialog.cancel();
          }

          // The body is cast to GuestAdmission, and its id feeds every tracking call and the
          // booking below.
          GuestAdmission admission = (GuestAdmission) res.body();

          Bundle params = new Bundle();
          params.putString("guest_admission_id", String.valueOf(admission.getId()));
          analytics.logEvent("guest_admission", params);

          // If put fails, the properties stay empty and Branch still receives the action.
          JSONObject properties = new JSONObject();
          try {
            properties.put("guest_admission_id", String.valueOf(admission.getId()));
          } catch (JSONException e) {
          }

          Branch.getInstance(this).userCompletedAction("guest_admission", properties);

          AppEventsLogger.newLogger(GuestlistCheckoutActivity.this).logEvent("guestAdmission");

          // The booking is recorded on the event before setResultEvent, so the event handed back
          // already includes the user's new guest list booking.
          UserBooking userBooking =
              new UserBooking(UserBooking.Type.GUESTLIST, String.valueOf(admission.getId()));
          event.addUserBooking(userBooking);

          setResultEvent(event);
          // Passing true makes the receipt screen show its rating dialog on arrival.
          startActivityForResultCode(GuestListReceiptActivity.newAdmissionIntent(this, admission,
              true));

        }, e -> {
          if (progressDialog != null) {
            progressDialog.cancel();
          }

          // handleError decides first, and only errors it leaves unhandled are logged.
          if (handleError(e)) {
            return;
          }
          Log.e("GLCheckoutActivity", "signupForGuestlist() failed", e);
        });
  }

  /**
   * Dependencies are assigned before super.onCreate, so they are already set if the base class
   * calls overrides such as setupActionsContainer, which reads apiService, during its own
   * creation.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppComponent appComponent = (AppComponent) ((TorsatiaApplication)getApplication()).getAppComponent();
    repository = appComponent.repositoryProvider.get();
    apiService = appComponent.repositoryProvider.get();
    gson = appComponent.gsonProvider.get();
    analytics = appComponent.analyticsProvider.get();
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setupContentContainer(LinearLayout contentContainer) {
    GuestListDetailsView guestListDetailsView = new GuestListDetailsView(this);
    guestListDetailsView.setEvent(event);
    contentContainer.addView(guestListDetailsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  /**
   * The layout order is divider, contact row, divider, then the guest-count picker and a closing
   * divider only when maxGuests is above zero. With maxGuests 0, numPeopleView stays null and
   * signup sends zero guests.
   */
  @Override
  public void setupActionsContainer(LinearLayout actionsContainer) {

    contactInfoView = new ContactInfoView(this);
    actionsContainer.addView(new CheckoutActionDividerView(this));
    actionsContainer.addView(contactInfoView);
    actionsContainer.addView(new CheckoutActionDividerView(this));

    ApiResponse<UserDetails> detailsResponse = apiService.getUserDetails();
    bindContactInfo(detailsResponse);

    final int maxPeople = event.getGuestList().getMaxGuests();
    if (maxPeople > 0) {
      numPeopleView = new NumPeopleView(this);
      numPeopleView.setTitle(R.string.num_additional_guests_title);
      numPeopleView.setIcon(R.drawable.ic_person_add_white_36dp);
      numPeopleView.setMaxPeople(maxPeople);

      actionsContainer.addView(numPeopleView);
      actionsContainer.addView(new CheckoutActionDividerView(this));
    }
  }

}
