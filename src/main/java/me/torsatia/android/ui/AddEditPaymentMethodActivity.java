/*
 * Shows a form that either adds a new payment card or edits the billing address of an existing
 * one, depending on whether a card arrived in the launch intent. onCreate binds the views, starts
 * loading the country list and wires the listeners; the country and region chosen there are held
 * in fields that submitForm later reads. In add mode the card number and expiry go first to
 * Spreedly through addPaymentMethod, and the returned token is passed to addCard; in edit mode
 * submitForm calls updateCard directly. Deleting goes through confirmDelete and then deleteCard.
 * All network calls are held in one CompositeDisposable that onDestroy clears.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.data.CardAddHandler;
import me.torsatia.android.data.CardRemovalHandler;
import me.torsatia.android.data.CardUpdateHandler;
import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.data.CardType;
import me.torsatia.android.ui.AddCardErrorHandler;
import me.torsatia.android.ui.AppActivity;
import me.torsatia.android.ui.CountrySelectedListener;
import me.torsatia.android.ui.MonthYearPickerDialog;
import me.torsatia.android.ui.adapter.SpinnerAdapter;
import me.torsatia.lib.util.StringUtils;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.CustomTextInputLayout;
import me.torsatia.android.util.MyTextUtils;
import me.torsatia.lib.api.CountryData;
import me.torsatia.lib.api.TorsatiaCreditCard;
import me.torsatia.lib.api.PostalAddress;
import me.torsatia.lib.api.RegionData;
import me.torsatia.lib.api.SpreedlyAddPaymentMethodResponse;
import me.torsatia.lib.api.SpreedlyPayMethodToken;
import me.torsatia.lib.api.UserDetails;

import org.parceler.Parcels;

/**
 * Collects a user's payment information for use by Torsatia.
 */
public class AddEditPaymentMethodActivity
        extends AppActivity
        implements DatePickerDialog.OnDateSetListener {

    /**
     * Receives the outcome of addPaymentMethod; the token is null when Spreedly returned an empty
     * response, and submitForm's lambda uses that to choose between adding the card and showing an
     * error.
     */
    public interface TokenCallback {
        void onTokenReceived(SpreedlyPayMethodToken paymentMethodToken);
    }

    @BindView(R.id.the_toolbar) public Toolbar toolbar;
    @BindView(R.id.first_name_field) public EditText mFirstNameField;
    @BindView(R.id.last_name_field) public EditText mLastNameField;
    @BindView(R.id.address_line_one) public EditText mLineOneField;
    @BindView(R.id.address_city) public EditText mCityField;
    @BindView(R.id.address_state_container) public CustomTextInputLayout stateFreeform;
    @BindView(R.id.address_state) public EditText mStateField;
    @BindView(R.id.state_spinner_container) public LinearLayout stateSpinnerCountainer;
    @BindView(R.id.state_spinner_label) public TextView stateSpinnerLabel;
    @BindView(R.id.address_zip) public EditText mZipField;
    @BindView(R.id.explanatory_text) public TextView mExplanatoryText;
    @BindView(R.id.make_default_checkbox) public CheckBox mCheckBox;
    @BindView(R.id.delete_payment_method_button) public Button mDeleteButton;
    @BindView(R.id.save_payment_method_button) public Button submitButton;
    @BindView(R.id.cancel_button) public Button mCancelButton;
    @Inject public AppRepository dataManager;
    @Inject public Gson gson;
    @Inject public FirebaseAnalytics analytics;

    @BindView(R.id.credit_card_form) public View mCreditCardForm;
    @BindView(R.id.date_field) public EditText mDateField;
    @BindView(R.id.credit_card_number_field) public EditText mCreditCardField;
    @BindView(R.id.card_image) public ImageView mCreditCardImage;
    @BindView(R.id.country_spinner) public Spinner countrySpinner;
    @BindView(R.id.state_spinner) public Spinner stateSpinner;

    @BindView(R.id.country_progress) public ProgressBar countryProgress;
    /**
     * Replaces the placeholder adapter once the countries load; until then countrySpinner shows a
     * single dash entry.
     */
    public SpinnerAdapter<CountryData> countryAdapter;

    /**
     * Rebuilt on each setRegionList call that has a non-empty region list; the state spinner
     * listener reads items back from it by position.
     */
    public SpinnerAdapter<RegionData> regionAdapter;
    /**
     * Recomputed on every keystroke in the card number field; afterTextChanged uses it to choose
     * the digit grouping and the length limit.
     */
    public CardType cardType;
    /**
     * Null means add mode. Its presence hides the card number form, shows the delete button and
     * switches submitForm to updateCard.
     */
    public TorsatiaCreditCard card;
    /**
     * Initial state of the default checkbox only; submitForm reads the checkbox itself, not this
     * field.
     */
    public boolean makeDefault;

    /**
     * Shared by the add, update and delete flows. Every place that closes it also nulls it, so the
     * null checks elsewhere tell whether a dialog is still open.
     */
    public ProgressDialog progressDialog;

    /**
     * Current country selection; setCountry ignores null, so once set this is never cleared here,
     * and submitForm sends its code with every address.
     */
    public CountryData country;
    /**
     * Current region, read by submitForm when the state spinner is shown instead of the free-text
     * state field.
     */
    public RegionData region;

    /**
     * Created in onCreate and cleared then nulled in onDestroy, so requests still pending when the
     * screen is destroyed are disposed.
     */
    public CompositeDisposable disposables;

    /**
     * Used as the OK button of both success dialogs, so the activity closes only after the user
     * has acknowledged the result.
     */
    public DialogInterface.OnClickListener finishListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };

    /**
     * Builds the launch intent. A null card leaves out the card extra, which onCreate treats as
     * add mode; makeDefault only presets the checkbox.
     */
    public static Intent createIntent(Context context,
                                      TorsatiaCreditCard card,
                                      boolean makeDefault) {
        Intent result = new Intent(context, AddEditPaymentMethodActivity.class);
        result.putExtra("make_default?!", makeDefault);
        if (card != null) {
            result.putExtra("credit_card_arg", Parcels.wrap(card));
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dependencies are filled in by hand before the base class runs.
        final AppComponent component = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        repository = component.repositoryProvider.get();
        dataManager = component.repositoryProvider.get();
        gson = component.gsonProvider.get();
        analytics = component.analyticsProvider.get();

        // The base class runs only after every injected field above has been assigned.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_payment_method);
        // Binding must follow setContentView, because it looks up views in the layout that was
        // just set.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            makeDefault = getIntent().getBooleanExtra("make_default?!", false);
            card = Parcels.unwrap(getIntent().getParcelableExtra("credit_card_arg"));
        }


        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            // The title reflects the mode: add when no card came in, edit otherwise.
            if (card == null) {
                actionBar.setTitle(getResources().getString(R.string.add_pay_method_title));
            } else {
                actionBar.setTitle(getResources().getString(R.string.edit_pay_method_title));
            }
        }

        disposables = new CompositeDisposable();

        mCreditCardField.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Pressing Next on the keyboard opens the expiry picker rather than moving
                        // focus, because the date field is filled only through the dialog.
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            mDateField.performClick();
                            return true;
                        }
                        return false;
                    }
                });

        TextWatcher cardWatcher =
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        /* Ignore input. */
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The card image follows the detected brand as the number is typed.
                        cardType = CardType.findCardType(s.toString());
                        mCreditCardImage.setImageResource(cardType.frontResource);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Inserts the group separators: 4-6-5 for AMEX, 4-4-4-4 otherwise.
                        int spaceIndex = 4;
                        String space = " ";

                        // The filters are set again on every change because the brand can change
                        // while typing. AMEX allows 17 characters, which is 15 digits plus 2
                        // spaces.
                        if (cardType == CardType.AMEX) {
                            s.setFilters(
                                    new InputFilter[] {
                                            digitFilter, new InputFilter.LengthFilter(15 + 2)
                                    });
                            // Spaces go at index 4, then 11. For "37828" the character at 4 is not
                            // a space, so the text becomes "3782 8".
                            while (spaceIndex < s.length()) {
                                if (s.charAt(spaceIndex) != ' ') {
                                    s.insert(spaceIndex, space);
                                    // Only one space is inserted per call. Editing the Editable
                                    // here fires the watcher again, and that nested pass checks
                                    // the next position.
                                    return;
                                }
                                spaceIndex += 7;
                            }
                        } else {
                            // Other brands allow 19 characters, which is 16 digits plus 3 spaces,
                            // with spaces at indexes 4, 9 and 14, giving for example "4111 1111
                            // 1111 1111".
                            s.setFilters(
                                    new InputFilter[] {
                                            digitFilter, new InputFilter.LengthFilter(16 + 3)
                                    });
                            while (spaceIndex < s.length()) {
                                if (s.charAt(spaceIndex) != ' ') {
                                    s.insert(spaceIndex, space);
                                    return;
                                }
                                spaceIndex += 5;
                            }
                        }
                    }
                };
        mCreditCardField.addTextChangedListener(cardWatcher);

        mDateField.setOnClickListener(
                v -> {
                    InputMethodManager imm =
                            (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before showing the picker so the dialog is not
                    // covered; the chosen date comes back through onDateSet.
                    imm.hideSoftInputFromWindow(mDateField.getWindowToken(), 0);

                    MonthYearPickerDialog mpd = new MonthYearPickerDialog();
                    mpd.setListener(AddEditPaymentMethodActivity.this);
                    mpd.show(getSupportFragmentManager(), "MonthYearPickerDialog");

                });


        // Delete is offered only when editing an existing card.
        mCheckBox.setChecked(makeDefault);
        if (card == null) {
            mDeleteButton.setVisibility(View.GONE);
        } else {
            mDeleteButton.setVisibility(View.VISIBLE);
            mDeleteButton.setOnClickListener(v -> confirmDelete());
        }

        mCancelButton.setOnClickListener(
                v -> finish());

        // Submit stays disabled until the country list arrives, since submitForm needs a selected
        // country.
        submitButton.setEnabled(false);

        // A one-entry placeholder keeps the spinner filled while the real list loads.
        List<String> placeholder = new ArrayList<>();
        placeholder.add("\u2014\u2014");
        SpinnerAdapter<String> adapter =
                new SpinnerAdapter<>(
                        AddEditPaymentMethodActivity.this,
                        R.layout.country_code_spinner_item,
                        R.id.spinner_text_view,
                        placeholder,
                        s -> s,
                        s -> s);
        adapter.dropDownLayout = R.layout.country_code_dropdown_item;
        countrySpinner.setAdapter(adapter);
        countrySpinner.setSelection(0, false);

        // Countries load on an IO thread and are delivered on the main thread; bindToLifecycle
        // ties the subscription to this screen's lifecycle.
        dataManager
                .getCountries()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DisposableObserver<List<CountryData>>() {
                            @Override
                            public void onError(Throwable error) {
                                // Without countries the form cannot be submitted, so the error is
                                // recorded and the screen closes.
                                FirebaseCrashlytics.getInstance().recordException(error);

                                finish();
                            }

                            @Override
                            public void onNext(List<CountryData> countryData) {
                                submitButton.setEnabled(true);

                                ArrayList<CountryData> list = new ArrayList<>(countryData);

                                // New cards start with the country whose code is "US" and that
                                // country's regions.
                                if (card == null) {
                                    setCountry(findCountry("US", list));
                                    setRegionList(country.getRegionData());
                                } else {
                                    CountryData thisCountry =
                                            findCountry(card.getCountryCode(), list);
                                    setCountry(thisCountry);
                                    // In edit mode the saved state goes into the free-text field
                                    // when the card's country has no regions; otherwise it is
                                    // matched to a region by code.
                                    if (thisCountry.getRegionData() == null
                                            || thisCountry.getRegionData().isEmpty()) {
                                        mStateField.setText(card.getAddressState());
                                    } else {
                                        String cardState = card.getAddressState();
                                        RegionData thisRegion = null;
                                        for (RegionData region : thisCountry.getRegionData()) {
                                            if (region.getCode().equals(cardState)) {
                                                thisRegion = region;
                                                break;
                                            }
                                        }
                                        // A saved state that matches no region code falls back to
                                        // the first region in the list.
                                        if (thisRegion == null) {
                                            thisRegion = thisCountry.getRegionData().get(0);
                                        }

                                        // The region is stored before setRegionList runs, because
                                        // setRegionList selects the spinner entry from this field.
                                        setRegion(thisRegion);
                                    }
                                    setRegionList(country.getRegionData());
                                }
                                countrySpinner.setVisibility(View.VISIBLE);
                                countryProgress.setVisibility(View.GONE);

                                countryAdapter =
                                        new SpinnerAdapter<>(
                                                AddEditPaymentMethodActivity.this,
                                                R.layout.country_code_spinner_item,
                                                R.id.spinner_text_view,
                                                list,
                                                CountryData::getCode,
                                                CountryData::getNameWithFlag);
                                countryAdapter.dropDownLayout = R.layout.country_code_dropdown_item;
                                countrySpinner.setAdapter(countryAdapter);
                                // Selection is done without animation; the item listener is
                                // attached only after the initial position is set.
                                int countryPosition = countryAdapter.getPosition(country);
                                countrySpinner.setSelection(countryPosition, false);
                                countrySpinner.setOnItemSelectedListener(
                                        new CountrySelectedListener(AddEditPaymentMethodActivity.this));
                            }

                            @Override
                            public void onComplete() {}
                        });

        if (card == null) {
            submitButton.setText(getResources().getString(R.string.add_card_action));
        } else {
            // Card numbers are never edited: the number and date inputs are hidden, and a "card
            // ending in" line with the brand and last four digits is shown instead. The address
            // fields are prefilled, while the state is filled later when countries load.
            mCreditCardForm.setVisibility(View.GONE);
            mExplanatoryText.setText(getString(R.string.card_ending_in, card.getBrandName(), card.getLast4()));
            mExplanatoryText.setVisibility(View.VISIBLE);
            submitButton.setText(getResources().getString(R.string.save_card_action));
            mLineOneField.setText(card.getAddressLine1());
            mCityField.setText(card.getAddressCity());
            mZipField.setText(card.getAddressZip());
        }
        submitButton.setOnClickListener(v -> submitForm());
    }

    /**
     * Asks for confirmation first; only the positive button reaches deleteCard, and Cancel just
     * dismisses the dialog.
     */
    public void confirmDelete() {
        final Resources resources = getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(resources.getString(R.string.delete_card_message));
        builder.setPositiveButton(
                resources.getString(R.string.delete_card_action),
                (dialog, which) -> {
                    deleteCard();
                });
        builder.setNegativeButton(resources.getString(android.R.string.cancel), null);
        builder.show();
    }

    public void deleteCard() {
        final ApiResponse<UserDetails> currentUser = dataManager.getUserDetails();
        // Without a signed-in user the delete is skipped; only a log line records it, and nothing
        // is shown.
        if (currentUser.isEmpty()) {
            Log.e("AddEditPayMethodFrag", "User unexpectedly null in deleteButtonClicked()");
            return;
        }
        // Indeterminate and cancellable; closed in onError or onComplete below.
        progressDialog =
                ProgressDialog.show(
                        AddEditPaymentMethodActivity.this,
                        null,
                        getString(R.string.removing_your_card),
                        true, // indeterminate
                        true); // cancellable

        // The removal response goes through CardRemovalHandler, and this observer handles only the
        // terminal events, ignoring each emitted value.
        disposables.add(
                dataManager.api
                        .removeCard(card).toObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new CardRemovalHandler(dataManager))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Object>() {

                            @Override
                            public void onNext(Object response) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                    progressDialog = null;
                                }
                                // handleError returning true means the error was dealt with, so
                                // nothing is logged here.
                                if (handleError(e)) {
                                    return;
                                }
                                Log.e("AddEditPayMethodFrag", "removeCard()", e);
                            }

                            @Override
                            public void onComplete() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                    progressDialog = null;
                                }

                                // RESULT_OK with an empty intent tells the caller the card is
                                // gone; the screen closes when the success dialog's OK is pressed.
                                setResult(Activity.RESULT_OK, new Intent());

                                final AlertDialog.Builder builder
                                        = new AlertDialog.Builder(AddEditPaymentMethodActivity.this);
                                String message = getString(R.string.delete_success_message);
                                builder.setMessage(message);
                                builder.setPositiveButton(
                                        getResources().getString(android.R.string.ok),
                                        finishListener);
                                builder.show();
                            }
                        }));
    }

    /**
     * Validates, builds a PostalAddress and then sends it either through the Spreedly token flow
     * (new card) or as an update (existing card).
     */
    public void submitForm() {
        boolean passVal = true;

        // Each check runs whatever the earlier ones found, so every empty field shows its error in
        // a single pass; a true result marks the form as failed.
        if (MyTextUtils.checkEmptySetError(mFirstNameField,
                getString(R.string.missing_x, getString(R.string.first_name)))) {
            passVal = false;
        }
        if (MyTextUtils.checkEmptySetError(mLastNameField,
                getString(R.string.missing_x, getString(R.string.last_name)))) {
            passVal = false;
        }
        if (MyTextUtils.checkEmptySetError(mLineOneField,
                getString(R.string.missing_x, getString(R.string.hint_address_line_one)))) {
            passVal = false;
        }
        if (MyTextUtils.checkEmptySetError(mCityField,
                getString(R.string.missing_x, getString(R.string.hint_address_city)))) {
            passVal = false;
        }

        // The free-text state is required only when it is visible, that is when the country has no
        // region list.
        if (stateFreeform.getVisibility() == View.VISIBLE) {
            if (MyTextUtils.checkEmptySetError(mStateField,
                    getString(R.string.missing_x, getString(R.string.hint_address_state)))) {
                passVal = false;
            }
        }
        if (MyTextUtils.checkEmptySetError(mZipField,
                getString(R.string.missing_x, getString(R.string.hint_address_zip)))) {
            passVal = false;
        }
        // Card number and expiry are required only in add mode, since edit mode hides them.
        if (card == null) {
            if (MyTextUtils.checkEmptySetError(mCreditCardField,
                    getString(R.string.missing_x, getString(R.string.card_number)))) {
                passVal = false;
            }
            if (MyTextUtils.checkEmptySetError(mDateField,
                    getString(R.string.missing_x, getString(R.string.card_date)))) {
                passVal = false;
            }
        }

        if (!passVal) {
            return;
        }

        Resources resources = getResources();

        // In add mode an empty card number also produces a blocking validation dialog.
        if (card == null && mCreditCardField.length() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(resources.getString(R.string.credit_card_validation_failed_title));
            builder.setMessage(resources.getString(R.string.credit_card_validation_message));
            builder.setPositiveButton(resources.getString(R.string.try_again_action), null);
            builder.show();
            return;
        }

        String firstName = mFirstNameField.getText().toString();
        String lastName = mLastNameField.getText().toString();
        String lineOne = mLineOneField.getText().toString();
        // Address line two is not collected on this form, so an empty string is always sent.
        String lineTwo = "";
        String city = mCityField.getText().toString();
        String state;
        if (stateFreeform.getVisibility() == View.VISIBLE) {
            state = mStateField.getText().toString();
        } else {
            // When the spinner is shown but no region is recorded, the state text, the country
            // code and whether the country has regions are reported to Crashlytics before the
            // region code is read.
            if (region == null) {
                FirebaseCrashlytics
                        .getInstance()
                        .recordException(
                                new Throwable(
                                        mStateField.getText().toString()
                                                + country.getCode()
                                                + (country.getRegionData() != null)));
            }
            state = region.getCode();
        }
        String zip = mZipField.getText().toString();
        String cardNumber = mCreditCardField.getText().toString();
        String date = mDateField.getText().toString();

        // First name, last name and country code are never compared with the saved card below, so
        // they are always part of the request.
        final PostalAddress address = PostalAddress.make(
                firstName, lastName, lineOne, lineTwo, city, state, zip, country.getCode());
        // Fields that match the saved card are left out of the update.
        if (card != null) {
            if (StringUtils.isEqual(address.mStreetAddress, card.getAddressLine1())) {
                address.mStreetAddress = null;
            }
            if (StringUtils.isEqual(address.mAddressLineTwo, card.getAddressLine2())) {
                address.mAddressLineTwo = null;
            }
            if (StringUtils.isEqual(address.mCity, card.getAddressCity())) {
                address.mCity = null;
            }
            if (StringUtils.isEqual(address.mState, card.getAddressState())) {
                address.mState = null;
            }
            if (StringUtils.isEqual(address.mZipCode, card.getAddressZip())) {
                address.mZipCode = null;
            }
        }
        final ApiResponse<UserDetails> currentUser = dataManager.getUserDetails();
        // Without a signed-in user nothing is sent; only a log line records it.
        if (currentUser.isEmpty()) {
            Log.e("AddEditPayMethodFrag", "Unexpectedly logged out while POSTing to Torsatia servers.");
            return;
        }
        // The checkbox is read now so that the asynchronous token callback uses the value as it
        // stood at submit time.
        final boolean isDefault = mCheckBox.isChecked();
        if (card == null) {
            addPaymentMethod(
                    cardNumber,
                    date,
                    address,
                    token -> {
                        // A token means Spreedly accepted the card, and it is then saved on the
                        // Torsatia account through addCard.
                        if (token != null) {
                            addCard(currentUser.get(), address, token, isDefault);
                        } else {
                            // A null token closes the progress dialog opened by addPaymentMethod
                            // and lets the user try again.
                            if (progressDialog != null) {
                                progressDialog.cancel();
                                progressDialog = null;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getResources().getString(R.string.credit_card_error_processing));
                            builder.setPositiveButton(getResources().getString(R.string.try_again_action), null);
                            builder.show();
                        }
                    });
        } else {
            updateCard(currentUser.get(), card, address, isDefault);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. A signed-out user is sent to handleLoggedOut; otherwise the name
        // fields are refilled from the account, replacing any names typed before the screen went
        // to the background.
        ApiResponse<UserDetails> currentUser = dataManager.getUserDetails();
        if (currentUser.isEmpty()) {
            handleLoggedOut();
        } else {
            mFirstNameField.setText(currentUser.get().getFirstName());
            mLastNameField.setText(currentUser.get().getLastName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open progress dialog so it does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        // Disposing the pending requests stops their callbacks from touching this destroyed
        // screen.
        disposables.clear();
        disposables = null;
    }

    @Override
    public void onDateSet(
            DatePicker datePicker,
            int year,
            int month,
            int day) {

        // Builds the MM/YY text that addPaymentMethod later splits: month 3 and year 2027 give
        // "03/27".
        String text =
                (month < 10 ? "0" + month : month)
                        + "/"
                        + String.valueOf(year).substring(2);
        mDateField.setText(text);
        // Clears any earlier "missing" error, since the field now has a value.
        mDateField.setError(null);
        // The focus move to the first name and the keyboard toggle are posted to run 150 ms later.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mFirstNameField.requestFocus();
                                InputMethodManager imm =
                                        (InputMethodManager)
                                                getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInputFromWindow(
                                        mDateField.getApplicationWindowToken(),
                                        InputMethodManager.SHOW_FORCED,
                                        0);
                            }
                        },
                        150);
    }

    /**
     * Saves the Spreedly token with the billing address and the default flag. Responses pass
     * through CardAddHandler, and success and error handling are left to AddCardErrorHandler.
     */
    public void addCard(UserDetails userDetails,
                        PostalAddress address,
                        SpreedlyPayMethodToken token,
                        boolean isDefault) {
        disposables.add(dataManager.api.addCard(address, isDefault, token).toObservable()
                                   .subscribeOn(Schedulers.io())
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .map(new CardAddHandler(dataManager))
                                   .subscribeOn(Schedulers.io())
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribeWith(new AddCardErrorHandler(AddEditPaymentMethodActivity.this))
        );
    }

    /**
     * Sends only the address fields that submitForm left non-null, together with the default flag,
     * for the existing card.
     */
    public void updateCard(UserDetails userDetails, final TorsatiaCreditCard card, PostalAddress address, final boolean isDefault) {
        disposables.add
                (dataManager.api.putCard(card, address, isDefault).toObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new CardUpdateHandler(dataManager))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<TorsatiaCreditCard>() {

                                @Override
                                public void onNext(TorsatiaCreditCard response) {
                                    // A null card is logged but still wrapped into the result
                                    // below.
                                    if (response == null) {
                                        Log.e("AddEditPayMethodFrag", "TorsatiaCreditCard is null");
                                    }
                                    Intent result = new Intent();
                                    // The updated card goes back to the caller under the card
                                    // class's canonical name as its extra key.
                                    result.putExtra(TorsatiaCreditCard.class.getCanonicalName(),
                                                    Parcels.wrap(response));
                                    setResult(Activity.RESULT_OK, result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The null check lets this run whether or not a progress
                                    // dialog is open; this method does not open one.
                                    if (progressDialog != null) {
                                        progressDialog.cancel();
                                        progressDialog = null;
                                    }
                                    if (handleError(e)) {
                                        return;
                                    }
                                    Log.e("AddEditPayMethodFrag", "updateCard()", e);
                                }

                                @Override
                                public void onComplete() {
                                    if (progressDialog != null) {
                                        progressDialog.cancel();
                                        progressDialog = null;
                                    }

                                    // The screen closes only when the user confirms the success
                                    // dialog, through finishListener.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AddEditPaymentMethodActivity.this);
                                    String message = getResources().getString(R.string.update_success_message);
                                    builder.setMessage(message);
                                    builder.setPositiveButton(getResources().getString(android.R.string.ok),
                                                              finishListener);
                                    builder.show();
                                }
                            }));
    }


    /**
     * Switches between a region spinner and a free-text state field. A null or empty list shows
     * the text field; otherwise the spinner gets a new adapter.
     */
    public final void setRegionList(ArrayList<RegionData> regionData) {
        if (regionData == null || regionData.isEmpty()) {
            stateSpinnerCountainer.setVisibility(View.GONE);
            stateFreeform.setVisibility(View.VISIBLE);
            return;
        }

        stateSpinnerCountainer.setVisibility(View.VISIBLE);
        stateFreeform.setVisibility(View.GONE);

        // Each region is labeled by its code and by its name.
        regionAdapter =
                new SpinnerAdapter<>(
                        this,
                        R.layout.country_code_spinner_item,
                        R.id.spinner_text_view,
                        regionData,
                        new SpinnerAdapter.LabelProvider() {
                            @Override
                            public String getLabel(Object o) {
                                return ((RegionData) o).getCode();
                            }
                        },
                        new SpinnerAdapter.LabelProvider() {
                            @Override
                            public String getLabel(Object o) {
                                return ((RegionData) o).getName();
                            }
                        });
        regionAdapter.dropDownLayout = R.layout.country_code_dropdown_item;
        stateSpinner.setAdapter(regionAdapter);
        stateSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        // Every selection is copied into the region field, which submitForm reads.
                        setRegion(regionAdapter.getItem(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });

        // Keeps the current region when it is in the new list; otherwise the first entry is
        // selected. The region field is updated when the listener fires.
        if (region == null || regionAdapter.getPosition(region) == -1) {
            stateSpinner.setSelection(0, false);
        } else {
            int position = regionAdapter.getPosition(region);
            stateSpinner.setSelection(position, false);
        }
    }

    /**
     * Linear search by exact code match; returns null when nothing matches, including when
     * countryCode is null.
     */
    public final CountryData findCountry(
            String countryCode,
            List<CountryData> countryDatas) {
        for (CountryData countryData : countryDatas) {
            if (countryData.getCode().equals(countryCode)) {
                return countryData;
            }
        }
        return null;
    }

    public final void setRegion(RegionData region) {
        this.region = region;
    }

    /**
     * A null country is ignored, so the previous selection and the input settings stay as they
     * were.
     */
    public final void setCountry(CountryData country) {
        if (country == null) {
            return;
        }
        this.country = country;

        // The region label is used both as the free-text hint and as the spinner label, and only
        // when it is non-empty; otherwise the earlier label stays.
        if (this.country.getRegionLabel() != null && !this.country.getRegionLabel().isEmpty()) {
            stateFreeform.setHint(this.country.getRegionLabel());
            stateSpinnerLabel.setText(this.country.getRegionLabel());
        }

        // US ZIP codes get a numeric keyboard; other countries get a text postal-address keyboard.
        if (country.getCode().equals("US")) {
            mZipField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mZipField.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        }
    }

    /**
     * Assigned during construction, so it already exists when onCreate's card watcher installs it.
     */
    @SuppressWarnings("Convert2Lambda")
    public InputFilter digitFilter =
            new InputFilter() {
                @Override
                public CharSequence filter(
                        CharSequence source,
                        int start,
                        int end,
                        Spanned dest,
                        int dstart,
                        int dend) {
                    // Accepts only digits and spaces. Any other character rejects the whole
                    // inserted chunk, so pasting "4111-1111" inserts nothing.
                    for (int i = start; i < end; i++) {
                        char ch = source.charAt(i);
                        if (Character.isDigit(ch) || ch == ' ') {
                            continue;
                        }
                        return "";
                    }
                    // Returning null keeps the input unchanged.
                    return null;
                }
            };

    /**
     * Sends the card details to Spreedly and hands the resulting payment method token to the callback.
     * @param cardNumber The card number as entered.
     * @param expirationDate MM/YY format.
     * @param address Supplies the cardholder's first and last name.
     * @param callback Receives the token, or null if the response was empty.
     */
    public void addPaymentMethod(
            String cardNumber,
            String expirationDate,
            PostalAddress address,
            TokenCallback callback) {
        // Anything other than exactly one "/" stops here with an error dialog, and the callback is
        // never called.
        String[] dateParts = expirationDate.split("/");
        if (dateParts.length != 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.credit_card_date_invalid);
            builder.setPositiveButton(getResources().getString(R.string.try_again_action), null);
            builder.show();
            return;
        }

        String month = dateParts[0];
        String year = dateParts[1];

        String firstName = address.mFirstName;
        String lastName = address.mLastName;

        // Stays open through the Spreedly call; on a null token submitForm's callback closes it.
        progressDialog =
                ProgressDialog.show(
                        AddEditPaymentMethodActivity.this,
                        getString(R.string.adding_info_title),
                        getString(R.string.adding_your_payment_information),
                        true, // indeterminate
                        true); // cancellable

        // The two-digit year is turned into a full year: "03/27" gives month 3 and year 2027.
        Observable<SpreedlyAddPaymentMethodResponse> spreedlyTicketsObservable =
                dataManager.api
                        .addSpreedlyPaymentMethod(
                                firstName,
                                lastName,
                                cardNumber,
                                Integer.parseInt(month),
                                Integer.parseInt("20" + year)).toObservable();
        disposables.add(
                spreedlyTicketsObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                spreedlyAddPaymentMethodResponse -> {
                                    // A null response gives a null token, which is logged and
                                    // still passed to the callback.
                                    final SpreedlyPayMethodToken token
                                            = spreedlyAddPaymentMethodResponse == null
                                            ? null
                                            : spreedlyAddPaymentMethodResponse.getPaymentMethodToken();
                                    if (spreedlyAddPaymentMethodResponse == null) {
                                        Log.d("AddEditPayMethodFrag", "Spreedly tickets is null.");
                                    }
                                    if (callback != null) {
                                        callback.onTokenReceived(token);
                                    }
                                },
                                throwable -> {
                                    // On failure only the progress dialog is closed; the callback
                                    // is not invoked, so neither addCard nor the retry dialog
                                    // runs.
                                    Log.e("AddEditPayMethodFrag", "addSpreedlyPaymentMethod()", throwable);
                                    if (progressDialog != null) {
                                        progressDialog.cancel();
                                        progressDialog = null;
                                    }
                                }));
    }
}
