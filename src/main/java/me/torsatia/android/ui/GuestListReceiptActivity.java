/*
 * Displays one guest list reservation: its event header, benefit, cancel button, additional-guest
 * count and instructions. The data arrives either as a parceled GuestAdmission extra or by
 * fetching it by id. Both paths end in showGuestAdmission, which stores the admission and its
 * event in public fields. SpinnerListenerInstaller, SpinnerItemSelectedListener and
 * NumGuestsUpdateSubscriber read those fields and the bound views to send guest-count changes to
 * the server. Cancelling goes from cancelClicked to a confirmation dialog and then to
 * cancelGuestlistBooking, which removes the booking from the event and passes the event to
 * setResultEvent.
 */
package me.torsatia.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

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
import me.torsatia.android.util.SpannableTools;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.GuestAdmission;

import org.parceler.Parcels;

/**
 * Shows the receipt of a guest list reservation. The reservation is either
 * passed in as a GuestAdmission extra or loaded by its guest list id.
 */
public class GuestListReceiptActivity extends AppActivity {

  /**
   * Log tag for this screen, also used by SpinnerItemSelectedListener.
   */
  static final String TAG = "GuestListReceiptFrag";

  /**
   * The view fields below are assigned by GuestListReceiptActivity_ViewBinding when
   * ButterKnife.bind runs in onCreate. They are public so the spinner helper classes can reach
   * them.
   */
  @BindView(R.id.receipt_header)
  public ReceiptHeaderView receiptHeaderView;

  @BindView(R.id.cancel_btn)
  public View cancelBtn;
  @BindView(R.id.benefit_tv)
  public TextView benefitText;
  @BindView(R.id.benefit_container)
  public LinearLayout benefitContainer;
  @BindView(R.id.additional_guests_container)
  public LinearLayout addtlGuestsContainer;
  @BindView(R.id.num_people_tv)
  public TextView numGuestsText;
  @BindView(R.id.guestlist_explanation)
  public TextView mInstructionsField;
  @BindView(R.id.arrive_by_container_stub)
  public ViewStub mArriveByWidgetStub;
  @BindView(R.id.num_guests_spinner)
  public Spinner numGuestsSpinner;
  @BindView(R.id.num_guests_progress)
  public ProgressBar numGuestsProgress;
  @BindView(R.id.progress_container)
  public View progressContainer;

  @Inject
  public AppRepository apiService;

  @Inject
  public Gson gson;

  /**
   * Built in showGuestAdmission only when the editable spinner is shown; stays null otherwise.
   */
  public ArrayAdapter guestsAdapter;
  /**
   * Read from the show_rating_arg extra; when true, onCreate calls showRatingDialog once.
   */
  public boolean showRating;
  /**
   * Null until showGuestAdmission runs, which is why cancelClicked checks it. The spinner helpers
   * read its id and its stored guest count.
   */
  public GuestAdmission guestAdmission;
  /**
   * The admission's event, kept so that a successful cancel can remove the booking from it and
   * pass it back through setResultEvent.
   */
  public Event event;

  /**
   * Entry point when the caller already holds the admission, as GuestlistCheckoutActivity does
   * after signup. The parceled admission is keyed by GuestAdmission's canonical class name, which
   * is the key onCreate tests first.
   */
  public static Intent newAdmissionIntent(Context context, GuestAdmission guestAdmission, boolean showRating) {
    Intent intent = new Intent(context, GuestListReceiptActivity.class);
    intent.putExtra(GuestAdmission.class.getCanonicalName(), Parcels.wrap(guestAdmission));
    intent.putExtra("show_rating_arg", showRating);
    return intent;
  }

  /**
   * Entry point when only the guest list id is known; onCreate then fetches the admission and
   * shows a progress overlay while it loads.
   */
  public static Intent newGuestlistIdIntent(Context context, String glId, boolean showRating) {
    Intent intent = new Intent(context, GuestListReceiptActivity.class);
    intent.putExtra("gl_id", glId);
    intent.putExtra("show_rating_arg", showRating);
    return intent;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Dependencies are taken from the application's component by hand, before any view or request
    // uses apiService or gson.
    AppComponent appComponent = (AppComponent) ((TorsatiaApplication)getApplication()).getAppComponent();
    repository = appComponent.repositoryProvider.get();
    apiService = appComponent.repositoryProvider.get();
    gson = appComponent.gsonProvider.get();

    // Shared-element transitions are set only on Lollipop and later, and only on first creation,
    // so a recreated activity does not replay them. Entering uses a 400 ms decelerating bounds
    // change and leaving uses a 50 ms accelerating one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (savedInstanceState == null) {
        showBgTransition();
        Transition sharedElementEnterTransition = new ChangeBounds();
        sharedElementEnterTransition.setInterpolator(new DecelerateInterpolator());
        sharedElementEnterTransition.setDuration(400);
        getWindow().setSharedElementEnterTransition(sharedElementEnterTransition);
        sharedElementEnterTransition = new ChangeBounds();
        sharedElementEnterTransition.setInterpolator(new AccelerateInterpolator());
        sharedElementEnterTransition.setDuration(50);
        getWindow().setSharedElementExitTransition(sharedElementEnterTransition);
      }
    }

    // ButterKnife.bind must follow setContentView, because the binding looks the views up in the
    // inflated layout.
    setContentView(R.layout.activity_gl_receipt);
    ButterKnife.bind(this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.the_toolbar);
    setSupportActionBar(toolbar);

    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowCustomEnabled(false);
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayUseLogoEnabled(false);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(getString(R.string.guest_list_receipt_title));
    }

    if (getIntent() != null) {

      showRating = getIntent().getBooleanExtra("show_rating_arg", false);

      // When both extras are present, the parceled admission wins over gl_id.
      if (getIntent().hasExtra(GuestAdmission.class.getCanonicalName())) {
        showGuestAdmission((GuestAdmission) me.torsatia.android.util.BundleUtils.getParcelExtra(GuestAdmission.class, getIntent()));
      } else if (getIntent().hasExtra("gl_id")) {

        // The overlay is hidden only in onNext, once the fetched admission can be shown.
        progressContainer.setVisibility(View.VISIBLE);

        String guestlistId = getIntent().getStringExtra("gl_id");
        apiService.api.getGuestlistById(guestlistId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableSubscriber<GuestAdmission>() {
              @Override
              public void onError(Throwable e) {
                handleError(e);
              }

              @Override
              public void onComplete() {}

              @Override
              public void onNext(GuestAdmission guestAdmission) {
                progressContainer.setVisibility(View.GONE);
                showGuestAdmission(guestAdmission);
              }
            });
      }

    }
    
    // This runs right after the load is started, so with gl_id the rating dialog can appear before
    // the admission arrives.
    if (showRating) {
      showRatingDialog();
    }
    
  }

  /**
   * Reached through the view binding's debounced click listener. Does nothing until an admission
   * with a venue is shown. The message names the venue and a date formatted with US English
   * weekday and month names, and both are made bold.
   */
  @OnClick(R.id.cancel_btn)
  public void cancelClicked() {
    if (guestAdmission != null && guestAdmission.getVenue() != null) {
      Resources resources = getResources();
      String dateStr = new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(guestAdmission.getDate());
      String guestListMessage = resources.getString(
          R.string.cancel_guestlist_reservation_message,
          guestAdmission.getVenue().getName(), dateStr);
      SpannableStringBuilder builder = new SpannableStringBuilder(guestListMessage);

      SpannableTools.makeBold(builder, guestAdmission.getVenue().getName());
      SpannableTools.makeBold(builder, dateStr);

      builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
          guestListMessage.indexOf(dateStr),
          guestListMessage.indexOf(dateStr) + dateStr.length(),
          0);

      AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
      builder1.setTitle(resources.getString(R.string.cancel_reservation_title));
      builder1.setMessage(builder);
      // Only the positive action sends the cancel request; the negative button has no listener and
      // just closes the dialog.
      builder1.setPositiveButton(
          resources.getString(R.string.cancel_reservation_action),
          (dialog, which) -> cancelGuestlistBooking()
      );
      builder1.setNegativeButton(
          resources.getString(R.string.keep_action),
          null
      );
      builder1.show();

    }
  }

  /**
   * Sends the cancel request behind an indeterminate progress dialog that the user cannot dismiss.
   * On completion, the booking with this admission's id is removed from the event and the updated
   * event is handed to setResultEvent. Closing the confirmation then finishes the activity. On
   * failure, handleError gets the first chance, and only errors it does not handle are logged.
   */
  public void cancelGuestlistBooking() {
    ProgressDialog progressDialog =
        ProgressDialog.show(GuestListReceiptActivity.this,
            getResources().getString(R.string.canceling_title),
            getResources().getString(R.string.canceling_message),
            true, false);
    apiService.api.cancelGuestlist(guestAdmission)
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableSubscriber<Object>() {
          @Override
          public void onComplete() {
            if (progressDialog != null) {
              progressDialog.cancel();
            }
            // The admission id is turned into a string to match the id form that removeBookingById
            // takes.
            event.removeBookingById(String.valueOf(guestAdmission.getId()));
            setResultEvent(event);
            
            AlertDialog.Builder
                confirmation =
                new AlertDialog.Builder(GuestListReceiptActivity.this);
            confirmation.setMessage(getString(R.string.your_reservation_has_been_cancelled));
            confirmation.setPositiveButton(android.R.string.ok, null);
            // Any dismissal, including the OK button, finishes the activity.
            confirmation
                .setOnDismissListener(
                (DialogInterface dialog) -> GuestListReceiptActivity.this.finish());
            confirmation.show();
          }

          @Override
          public void onError(Throwable e) {
            if (progressDialog != null) {
              progressDialog.cancel();
            }

            if (handleError(e)) {
              return;
            }
            Log.e(TAG, "postTicketOrder()", e);
          }

          @Override
          public void onNext(Object body) {}
        });
  }

  /**
   * Fills every section from one admission, and a null admission leaves the screen untouched. The
   * admission and event are stored first because the cancel flow and the spinner listener read
   * them later.
   */
  public void showGuestAdmission(GuestAdmission guestAdmission) {

    if (guestAdmission == null) {
      return;
    }

    this.guestAdmission = guestAdmission;
    this.event = guestAdmission.getEvent();

    // Tapping the header opens the details of the event it was bound with.
    receiptHeaderView.bindEvent(event, event1 -> startActivity(EventDetailsActivity.createIntent(this, event1)));

    // A missing guest list is reported to Crashlytics instead of failing. The benefit section is
    // then left as it is, and maxGuests below falls back to 0, which hides the guest-count
    // section.
    if (guestAdmission.getEvent().getGuestList() == null) {
      FirebaseCrashlytics.getInstance().recordException(new Throwable(event.getHeadline() + " " + event.getId() + " guestlist was null!"));
    } else {
      // A null or empty benefit hides the whole benefit block.
      if (guestAdmission.getEvent().getGuestList().getBenefit() == null ||
              guestAdmission.getEvent().getGuestList().getBenefit().isEmpty()) {
        benefitContainer.setVisibility(View.GONE);
      } else {
        benefitText.setText(guestAdmission.getEvent().getGuestList().getBenefit());
      }
    }

    //Only cancellable if it's upcoming
    if (guestAdmission.getEndDate().compareTo(new Date()) < 0) {
      // compareTo below zero means the end date is strictly before now. An end date equal to the
      // current time still counts as upcoming and keeps the button visible.
      cancelBtn.setVisibility(View.GONE);
    } else {
      cancelBtn.setVisibility(View.VISIBLE);
    }

    final int maxGuests = guestAdmission.getEvent().getGuestList() != null ?
            guestAdmission.getEvent().getGuestList().getMaxGuests() :
            0;

    // There are three cases. If no additional guests are allowed, the section is hidden. If the
    // guest list is no longer available, the stored count is shown as read-only text. Otherwise an
    // editable spinner offers 0 up to maxGuests.
    if (maxGuests == 0) {
      addtlGuestsContainer.setVisibility(View.GONE);
    } else if (!guestAdmission.getEvent().getGuestListAvailable(new Date())) {
      numGuestsText.setText(String.valueOf(guestAdmission.getNumAdditionalGuests()));
      numGuestsText.setVisibility(View.VISIBLE);
      numGuestsSpinner.setVisibility(View.GONE);
    } else {

      numGuestsText.setVisibility(View.GONE);

      // Spinner values equal their positions. With maxGuests 3 the array is [0, 1, 2, 3], so
      // position 2 means two additional guests, and the stored count can be used directly as the
      // selection index.
      final Integer[] integers = new Integer[maxGuests + 1];
      for (int i = 0; i < integers.length; i += 1) {
        integers[i] = i;
      }

      guestsAdapter = new ArrayAdapter(
          this,
          R.layout.guestlist_spinner_item,
          R.id.spinner_text_view,
          integers
      );

      guestsAdapter.setDropDownViewResource(R.layout.spinner_item);
      numGuestsSpinner.setAdapter(guestsAdapter);

      // The selection is set without animation and before any listener is attached.
      numGuestsSpinner.setSelection(guestAdmission.getNumAdditionalGuests(), false);
      // Posting defers attaching the listener until the queued UI work runs, so the preset
      // selection is in place before the listener that sends update requests exists.
      numGuestsSpinner.post(new SpinnerListenerInstaller(this, integers));
      numGuestsSpinner.setPrompt(getString(R.string.choose_number_of_guests));
    }

    mInstructionsField.setText(guestAdmission.getDetails());
  }

}
