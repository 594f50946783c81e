/*
 * Shows the signed-in user's details in an editable form, and saves changes to contact info,
 * birthday and profile photo through AppRepository. onCreate subscribes to the repository's
 * user-details stream, and each value lands in showUserDetails, which fills the editor, birthday
 * text and picture and caches the response in userDetails for the photo, birthday and save paths.
 * onCreateView wires the contact editor, country list, date picker and save button, then
 * reattaches to any running photo upload. Saving goes through confirmPhoneAndSave, which may ask
 * the user to confirm the phone, and then saveUserDetails. Photo changes go through pickImage or
 * the Facebook option and end in uploadPhoto, which owns the shared progressDialog and upload
 * spinner until its stream ends.
 */
package me.torsatia.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.ui.widget.ContactInfoEditorWidget;
import me.torsatia.android.ui.widget.ContactInfoTextWatcher;
import me.torsatia.android.ui.widget.PhoneInputListener;
import me.torsatia.android.ui.widget.PhoneNumberWidget;
import me.torsatia.lib.util.DateFormatUtils;
import me.torsatia.lib.util.UriUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.inject.Inject;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.CountryData;
import me.torsatia.lib.api.UserDetails;

import org.parceler.Parcels;

/**
 * The screen for user to update any user information.
 */
public class ProfileFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Source of user details, countries and uploads; onCreate overwrites the injected value with
     * the one from the application's AppComponent.
     */
    @Inject public AppRepository userRepository;
    /**
     * Built in onCreateView; left null when the layout lacks the first name, last name or email
     * field, and updateSaveButton then does nothing.
     */
    public ContactInfoEditorWidget contactWidget;
    /**
     * One dialog shared by saves and uploads; each path cancels the current one before showing its
     * own, and onStop drops it.
     */
    public ProgressDialog progressDialog;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound
     * views.
     */
    public Unbinder unbinder;
    /**
     * Null until observeUserDetails first emits. While isEmpty() is true, get() is not read
     * here.
     */
    public ApiResponse<UserDetails> userDetails;
    /**
     * The hosting activity, cast in onAttach; it receives an Intent holding the saved UserDetails
     * after each successful update.
     */
    public FragmentResultListener resultListener;
    /**
     * Birthday picked in the date dialog but not yet saved; a non-null value enables the save
     * button, and it is set back to null once a save returns.
     */
    public Date birthday;

    @BindView(R.id.settings_profile_picture)
    public SimpleDraweeView profileImage;

    @BindView(R.id.settings_update_details_button)
    public Button updateBtn;

    @BindView(R.id.birthday_mask)
    public FrameLayout birthdayMask;

    @BindView(R.id.birthday_et)
    public EditText birthdayText;

    @BindView(R.id.upload_progress)
    public ProgressBar uploadProgress;

    @BindView(R.id.camera_icon)
    public ImageView cameraIcon;

    /**
     * Static entry point for the dialog's anonymous listener; it does the same as calling
     * pickImage on the fragment.
     */
    public static void launchImagePicker(ProfileFragment fragment) {
        fragment.pickImage();
    }

    /**
     * userDetails must already be set, since isEmpty() is called on it directly; the profile image
     * only gets this click handler after showUserDetails has stored a response.
     */
    public final void showPhotoOptions() {
        // The two-choice dialog appears only when the loaded user has a non-empty Facebook id;
        // otherwise the local picker opens at once.
        boolean facebookAuthed = !userDetails.isEmpty() && !TextUtils.isEmpty(userDetails.get().getFacebookId());
        if (facebookAuthed) {
            final CharSequence[] items = {getString(R.string.select_photo), getString(R.string.use_facebook_photo)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into items: 0 picks a local image, 1 uses the Facebook
                    // photo.
                    switch (which) {
                        case 0:
                            launchImagePicker(ProfileFragment.this);
                            break;

                        case 1:
                            // Checked again because a new, empty response may have replaced the
                            // details between showing the dialog and the tap.
                            if (userDetails.isEmpty()) {
                                return;
                            }
                            // Asks the API to take the user's image from Facebook, maps the reply
                            // to UserDetails, and lets uploadPhoto drive the progress UI and the
                            // picture refresh.
                            uploadPhoto(
                                    userRepository.mapUserDetails(
                                            userRepository.api.updateUserImageToFacebook(userDetails.get().getId())
                                    )
                            );
                            break;
                    }
                }
            });
            builder.show();
        } else {
            pickImage();
        }
    }

    public final void pickImage() {
        boolean havePermission = ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;
        if (havePermission) {
            // Launch image picker; the result comes back with request code 201.
            Intent intent = new Intent();
            intent.setType("image/*");
            // EXTRA_LOCAL_ONLY asks the picker for content already on the device.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 201);
        } else {
            // Permission result comes back with request code 2.
            requestPermissions(
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                    2
            );
        }
    }

    /**
     * Enables saving when getContactInfo returns any non-null phone, first name, last name or
     * email, or when a birthday has been picked; with only a birthday set the button is still
     * enabled. Does nothing until the details, the widget and the button all exist.
     */
    public void updateSaveButton() {
        if (userDetails != null && contactWidget != null && updateBtn != null) {
            boolean validInput = false;
            ContactInfoEditorWidget.ContactInfo contactInfo = contactWidget.getContactInfo();
            if (contactInfo != null) {
                validInput |= (contactInfo.phone != null)
                        || (contactInfo.firstName != null)
                        || (contactInfo.lastName != null)
                        || (contactInfo.email != null);
            }
            validInput |= birthday != null;
            updateBtn.setEnabled(validInput);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes only reach the super call.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                // The picked image is shown at once, before the upload finishes.
                final Uri pictureUri = data.getData();
                loadProfileImage(pictureUri);
                // A Uri that UriUtils can map to a file path is uploaded by Uri; any other is
                // uploaded from a stream opened through the content resolver.
                String path = UriUtils.getPath(getActivity(), pictureUri);
                if (path != null) {
                    uploadPhoto(userRepository.mapUserDetails(
                            userRepository.api.updateUserImage(getActivity(), userDetails.get().getId(), pictureUri)
                    ));
                } else {
                    InputStream stream = null;
                    try {
                        stream = getContext().getContentResolver().openInputStream(pictureUri);
                    } catch (FileNotFoundException e) {
                        throw e;
                    }
                    uploadPhoto(userRepository.mapUserDetails(
                            userRepository.api.updateUserImage(getActivity(), userDetails.get().getId(), stream)
                    ));
                }
            } catch (Exception e) {
                // Any failure in this block, including an unopenable Uri, shows a short generic
                // error toast and is reported to Crashlytics instead of escaping.
                Toast.makeText(getActivity(), R.string.generic_error_title, Toast.LENGTH_SHORT).show();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Ensure the containing activity implements {@link FragmentResultListener}.
     *
     * @param activity the activity that is creating this fragment
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            resultListener = (FragmentResultListener) activity;
        } catch (ClassCastException e) {
            // Replaces the bare cast error with a message naming the activity.
            throw new ClassCastException(String.format(Locale.US, "%s must implement FragmentResultListener", activity.toString()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the repository from the application's component, so the activity must already be
        // attached here.
        AppComponent injector = (AppComponent) ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();
        userRepository = injector.repositoryProvider.get();

        // Bound to the fragment's lifecycle; details load on the io scheduler and reach
        // showUserDetails on the main thread, with errors sent to RxJava's global handler.
        userRepository.observeUserDetails()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showUserDetails, RxJavaPlugins::onError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_profile, container, false);
        // Fills the @BindView fields; it must run before birthdayMask, updateBtn or the upload
        // views are used below.
        unbinder = ButterKnife.bind(this, v);

        // Setup contact info editor widget.
        ContactInfoEditorWidget.OnChangeListener changeListener = (contactInfo) -> {
            // Every edit in the contact editor re-checks whether saving is allowed.
            updateSaveButton();
        };
        ContactInfoEditorWidget widget = new ContactInfoEditorWidget(v, changeListener);
        // The phone widget reports its input back to the editor through the listener.
        widget.phoneNumberWidget = PhoneNumberWidget.create(v.findViewById(R.id.widget_phone_number), new PhoneInputListener(widget));
        widget.firstNameText = widget.rootView.findViewById(R.id.settings_first_name);
        widget.lastNameText = widget.rootView.findViewById(R.id.settings_last_name);
        widget.emailText = widget.rootView.findViewById(R.id.settings_email);
        EditText firstNameText = widget.firstNameText;
        // All three text fields are required; if any is missing the editor is dropped and
        // contactWidget stays null.
        if (firstNameText != null && widget.lastNameText != null && widget.emailText != null) {
            ContactInfoEditorWidget editorWidget = widget;
            firstNameText.setOnEditorActionListener((textView, actionId, event) ->
                    ContactInfoEditorWidget.handleEditorAction(editorWidget, textView, actionId, event));
            // One watcher is shared by the three text fields, so an edit in any of them reaches
            // the same editor.
            ContactInfoTextWatcher textWatcher = new ContactInfoTextWatcher(widget);
            widget.firstNameText.addTextChangedListener(textWatcher);
            widget.lastNameText.addTextChangedListener(textWatcher);
            widget.emailText.addTextChangedListener(textWatcher);
        } else {
            Log.e("ContactInfoEditorWidget", "Layout is missing UI elements");
            widget = null;
        }
        contactWidget = widget;

        // Loads the country list for the phone widget's picker; errors are only reported to
        // Crashlytics.
        userRepository.getCountries()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CountryData>>() {
                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    @Override
                    public void onNext(List<CountryData> result) {
                        contactWidget.phoneNumberWidget.setCountries(result);
                    }
                    @Override
                    public void onComplete() {
                    }
                });
        // Opens the date picker at the best known date: the unsaved pick, else the stored birthday
        // if it parses, else today's month and day in 1985.
        birthdayMask.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance();
            // Only the year is preset; month and day stay today's unless a known birthday replaces
            // the whole date below.
            cal.set(Calendar.YEAR, 1985);
            if (birthday != null) {
                cal.setTime(birthday);
            } else if (userDetails != null && !userDetails.isEmpty()) {
                if (userDetails.get().getBirthday() != null) {
                    Date date = DateFormatUtils.parseDate(userDetails.get().getBirthday());
                    if (date != null) {
                        cal.setTime(date);
                    }
                }
            }
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            // Passing this as the listener routes the chosen date to onDateSet.
            DatePickerDialog dialog = new DatePickerDialog(
                    getActivity(), AlertDialog.THEME_HOLO_DARK, this, year, month, day);
            dialog.show();
        });
        // A null phone stream makes saveUserDetails send no country code.
        updateBtn.setOnClickListener(view -> confirmPhoneAndSave(null));

        // Reconnects to the repository's photo upload. Each view creation shows the upload dialog
        // and spinner until it emits, fails or ends; with no upload running it ends at once.
        uploadPhoto(userRepository.getPhotoUpload());

        return v;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // month arrives zero-based from the picker, as Calendar.set expects; the time of day keeps
        // the current time because only the date fields are set.
        cal.set(year, month, dayOfMonth);
        birthday = cal.getTime();
        // Same MM/dd/yyyy display format as showUserDetails uses.
        String dateText = DateFormat.format("MM/dd/yyyy", birthday).toString();
        if (birthdayText != null) {
            birthdayText.setText(dateText);
        }
        // Picking a date alone is enough to enable saving.
        updateSaveButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; uploads are disposed at DESTROY_VIEW, and resetUploadUi checks
        // each view for null.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Only a grant reopens the photo options; a denial or an empty result, as from a
                // cancelled request, does nothing. Code 2 is handled here and not passed to super.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoOptions();
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clear progress dialog.
        if (progressDialog != null) {
            // Cancelled so the dialog does not outlive the visible screen; a later save or upload
            // shows a new one.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public BaseFragment.PageTitle getPageTitle(Context ctx) {
        return BaseFragment.PageTitle.of(ctx.getString(R.string.profile_title));
    }

    /**
     * Prompt for confirmation if phone value is missing or seems suspicious before saving values.
     * <p>
     * A phone number is accepted without a prompt when it has 10 digits, or 11 digits starting with 1,
     * after removing non-digits.
     */
    public void confirmPhoneAndSave(Observable<String> phone) {
        final Resources r = getResources();
        // Read now, so edits made while a confirmation dialog is open are not part of the save.
        final ContactInfoEditorWidget.ContactInfo contactInfo = contactWidget.getContactInfo();
        // The same save action serves as the positive button of both prompts.
        DialogInterface.OnClickListener saveListener = (dialogInterface, i) -> {
            saveUserDetails(contactInfo, phone);
        };

        String phoneNumber = contactWidget.phoneNumberWidget.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            // Prompt if phone number is missing.
            new AlertDialog.Builder(getActivity())
                    .setTitle(r.getString(R.string.missing_phone_number_title))
                    .setMessage(r.getString(R.string.missing_phone_number_message))
                    .setPositiveButton(r.getString(R.string.continue_action), saveListener)
                    .setNegativeButton(r.getString(R.string.change), null)
                    .show();
        } else {
            // Remove all non-numeric characters.
            StringBuilder phoneDigits = new StringBuilder();
            // Keeps only the digits: "(555) 123-4567" gives 5551234567, ten digits, which saves
            // without a prompt; "+1 555 123 4567" gives 15551234567, eleven digits starting with
            // 1, also accepted; any other count prompts.
            for (int i = 0; i < phoneNumber.length(); i++) {
                char ch = phoneNumber.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    phoneDigits.append(ch);
                }
            }
            String phoneDigitsStr = phoneDigits.toString();

            // Check phone has 10 digits, or 11 digits with a leading 1.
            boolean phoneNumberValid = false;
            if (phoneDigitsStr.length() == 10 || (phoneDigitsStr.length() == 11 && phoneDigitsStr.charAt(0) == '1')) {
                // Valid.
                phoneNumberValid = true;
            }

            if (phoneNumberValid) {
                saveUserDetails(contactInfo, phone);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(r.getString(R.string.verify_phone_number));
                Context ctx = getActivity();
                // Builds the prompt as prefix, the phone number padded with spaces, then suffix,
                // so that only the padded number is bold.
                SpannableStringBuilder message = new SpannableStringBuilder();
                message.append(ctx.getString(R.string.is_your_phone_number_));
                int phoneStart = message.length();
                message.append(" ").append(phoneNumber).append(" ");
                int phoneEnd = message.length();
                message.append(ctx.getString(R.string._correct));
                // The span covers phoneStart to phoneEnd, the number with its surrounding spaces.
                message.setSpan(new StyleSpan(Typeface.BOLD), phoneStart, phoneEnd, 0);
                builder.setMessage(message)
                        .setPositiveButton(r.getString(R.string.continue_action), saveListener)
                        .setNegativeButton(r.getString(R.string.change), null)
                        .show();
            }
        }
    }

    public void showUserDetails(ApiResponse<UserDetails> details) {
        // Stored before the empty check so other paths see the latest response, empty or not.
        userDetails = details;

        // An empty response goes to handleMissingData and leaves the screen's fields as they were.
        if (userDetails.isEmpty()) {
            handleMissingData();
            return;
        }

        // This local shadows the field; below, userDetails means the UserDetails value, not the
        // response.
        UserDetails userDetails = details.get();
        ContactInfoEditorWidget widget = contactWidget;
        if (widget != null) {
            // Show user details on screen.
            widget.userDetails = userDetails;
            // Each new value overwrites the text fields, including any unsaved edits.
            widget.firstNameText.setText(widget.userDetails.getFirstName());
            widget.lastNameText.setText(widget.userDetails.getLastName());
            widget.emailText.setText(widget.userDetails.getEmail());
            widget.phoneNumberWidget.setPhoneNumber(widget.userDetails.getPhone());
        }

        // The stored birthday is shown only if it parses; the pending birthday field is left
        // alone.
        if (userDetails.getBirthday() != null) {
            Date date = DateFormatUtils.parseDate(userDetails.getBirthday());
            if (date != null) {
                String dateText = DateFormat.format("MM/dd/yyyy", date).toString();
                if (birthdayText != null) {
                    birthdayText.setText(dateText);
                }
            }
        }

        // Load profile picture.
        if (profileImage != null) {
            // Matches a Graph picture URL whose id is digits only and that has no query; such URLs
            // get ?type=large appended, others are loaded as given.
            Pattern facebookPicturePattern = Pattern.compile("^https://graph.facebook.com/\\d*/picture$");
            String profilePictureUrl = userDetails.getPictureUrl();
            if (!TextUtils.isEmpty(profilePictureUrl)) {
                Uri profilePictureUri;
                if (facebookPicturePattern.matcher(profilePictureUrl).matches()) {
                    // Request the large facebook picture size.
                    profilePictureUri = Uri.parse(profilePictureUrl + "?type=large");
                } else {
                    profilePictureUri = Uri.parse(profilePictureUrl);
                }
                loadProfileImage(profilePictureUri);
            }

            // Set only after details arrive and only while the image view is bound, so
            // showPhotoOptions never reads a null userDetails.
            profileImage.setOnClickListener(clickView -> {
                showPhotoOptions();
            });
        }
    }

    /**
     * Restores the idle look after an upload: closes the dialog, hides the spinner and shows the
     * camera icon again. Each view is null-checked because this can run after the views are
     * unbound.
     */
    public static void resetUploadUi(ProfileFragment fragment) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.cancel();
            fragment.progressDialog = null;
        }
        if (fragment.uploadProgress != null) {
            fragment.uploadProgress.setVisibility(View.GONE);
        }
        if (fragment.cameraIcon != null) {
            fragment.cameraIcon.setVisibility(View.VISIBLE);
        }
    }

    public final void loadProfileImage(Uri profilePictureUri) {
        // Requests a square image at the large user size, converted from the dimen resource to
        // pixels.
        int largeImageSize = ScreenUtils.getPxForDimen(getActivity(), R.dimen.user_image_large);
        DiscoViewUtils.setImageFresco(profileImage, profilePictureUri, largeImageSize, largeImageSize);
    }

    /**
     * Launch the API to save user details.
     */
    public void saveUserDetails(ContactInfoEditorWidget.ContactInfo contactInfo, Observable<String> phone) {
        // Clear progress dialog.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.updating),
                getString(R.string.updating_your_account), true, true);

        // With no phone stream, a single empty string runs the update once and sends a null
        // country code.
        if (phone == null) {
            phone = Observable.just("");
        }
        // Every value the phone stream emits is used as the country code and starts one update;
        // the request runs on the io scheduler and results return on the main thread.
        phone.flatMap(countryCode -> {
            return userRepository.updateUserDetails(
                    userDetails.get().getId(),
                    contactInfo.phone,
                    contactInfo.firstName,
                    contactInfo.lastName,
                    contactInfo.email,
                    birthday,
                    !TextUtils.isEmpty(countryCode) ? countryCode : null
            );
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserDetails>() {
                    @Override
                    public void onComplete() {
                        // Clear progress dialog.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                    }

                    @Override
                    public void onNext(UserDetails result) {
                        // Clearing the pick keeps it from being resent; updateSaveButton then
                        // reflects only the contact info.
                        birthday = null;

                        // Update save button.
                        updateSaveButton();

                        if (resultListener != null) {
                            // Pass back the updated results.
                            Intent data = new Intent();
                            // The result is wrapped with Parceler under UserDetails' canonical
                            // class name as the key.
                            data.putExtra(UserDetails.class.getCanonicalName(), Parcels.wrap(result));
                            resultListener.onResult(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clear progress dialog.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }

                        // Errors that handleError consumes are not logged here.
                        if (handleError(e)) {
                            return;
                        }

                        // Log error to logger.
                        Log.e(ProfileFragment.class.getSimpleName(), "updateUserDetails()", e);
                    }
                });
    }

    public final void uploadPhoto(Observable<UserDetails> upload) {
        // Clear progress dialog.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        // Unlike the save dialog, this one cannot be cancelled by the user, so it stays until
        // resetUploadUi or onStop closes it.
        progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.updating),
                getString(R.string.uploading_photo), true, false);
        // These views must be bound, so this method can only run between the bind in onCreateView
        // and onDestroyView.
        uploadProgress.setVisibility(View.VISIBLE);
        cameraIcon.setVisibility(View.GONE);

        // Disposed when the view is destroyed; the next onCreateView reattaches through
        // getPhotoUpload.
        upload.compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserDetails>() {
                    @Override
                    public void onError(Throwable e) {
                        resetUploadUi(ProfileFragment.this);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    @Override
                    public void onNext(UserDetails result) {
                        // The dialog and spinner are cleared before the returned picture URL is
                        // loaded.
                        resetUploadUi(ProfileFragment.this);

                        // Update profile picture.
                        loadProfileImage(Uri.parse(result.getPictureUrl()));
                    }

                    @Override
                    public void onComplete() {
                        // Also resets on completion, which covers a stream that ends with no
                        // value, as when no upload is running.
                        resetUploadUi(ProfileFragment.this);
                    }
                });
    }
}
