/*
 * Two requests run in turn. sendCode asks the API to text a code to the widget's number and, on
 * success, records that number in codePhone and reveals the code field. verifyCode then submits
 * codePhone with the typed code. Both requests run on the io scheduler, report on the main thread
 * and end with the fragment's lifecycle. setBusy locks the buttons while a request is out, and
 * failures go through showError.
 */
package me.torsatia.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import me.torsatia.R;
import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.widget.PhoneNumberWidget;
import me.torsatia.lib.api.ErrorResponse;
import me.torsatia.lib.api.PhoneVerificationResponse;
import me.torsatia.lib.api.UserDetails;

/**
 * Verifies the user's phone by SMS: the number is sent for a code, then the code is sent back.
 * On success the session's user is marked verified and the host gets the result.
 */
public class PhoneVerifyFragment extends BaseFragment {
    public AppRepository repository;
    public PhoneNumberWidget phoneNumberWidget;
    public Button sendCodeButton;
    public View codeContainer;
    public TextView codeSentText;
    public EditText codeText;
    public Button verifyButton;
    public ProgressBar progress;
    /** The number the last code was sent to. */
    public String codePhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository is fetched here, before onCreateView reads it for the user and the
        // country list.
        repository = ((TorsatiaApplication) getActivity().getApplication()).getAppComponent().repositoryProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_phone_verify, container, false);
        phoneNumberWidget = PhoneNumberWidget.create(v.findViewById(R.id.widget_phone_number), null);
        sendCodeButton = v.findViewById(R.id.send_code_button);
        codeContainer = v.findViewById(R.id.code_container);
        codeSentText = v.findViewById(R.id.code_sent_tv);
        codeText = v.findViewById(R.id.verification_code_et);
        verifyButton = v.findViewById(R.id.verify_button);
        progress = v.findViewById(R.id.progress);

        // This is the cached user, read once. It fills the number field now and again after the
        // countries arrive.
        ApiResponse<UserDetails> user = repository.getUserDetails();
        if (!user.isEmpty()) {
            phoneNumberWidget.setPhoneNumber(user.get().getPhone());
        }
        repository.getCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((List<me.torsatia.lib.api.CountryData> countries) -> {
                    phoneNumberWidget.setCountries(countries);
                    // The user's number is set again once countries load, but only while no code
                    // has been sent, so a number a code already went to is not replaced.
                    if (!user.isEmpty() && codePhone == null) {
                        phoneNumberWidget.setPhoneNumber(user.get().getPhone());
                    }
                }, e -> { });

        // Each button just starts its request. Input checks and the busy state live in sendCode
        // and verifyCode.
        sendCodeButton.setOnClickListener(view -> sendCode());
        verifyButton.setOnClickListener(view -> verifyCode());
        return v;
    }

    public void sendCode() {
        final String phone = phoneNumberWidget.getPhoneNumber();
        // A null or empty number marks the field with an error and sends nothing.
        if (TextUtils.isEmpty(phone)) {
            phoneNumberWidget.numberText.setError(getString(R.string.cant_be_empty_error));
            return;
        }
        setBusy(true);
        repository.api.requestPhoneVerificationCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new DisposableSubscriber<PhoneVerificationResponse>() {
                    @Override
                    public void onNext(PhoneVerificationResponse response) {
                        setBusy(false);
                        // codePhone is recorded only after the server accepted the number. Later
                        // edits to the field therefore don't change what verifyCode submits unless
                        // the code is sent again.
                        codePhone = phone;
                        codeSentText.setText(getString(R.string.verification_code_sent_to, phone));
                        codeContainer.setVisibility(View.VISIBLE);
                        codeText.requestFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        setBusy(false);
                        showError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void verifyCode() {
        // The code is trimmed, so input of only spaces counts as empty and is rejected before any
        // request.
        String code = codeText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            codeText.setError(getString(R.string.cant_be_empty_error));
            return;
        }
        setBusy(true);
        repository.api.submitSmsConfirmation(codePhone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new DisposableSubscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        setBusy(false);
                        // The cached user is read again at this point rather than reusing the one
                        // from onCreateView. Its verified flag is set, and the result is stored
                        // back.
                        ApiResponse<UserDetails> user = repository.getUserDetails();
                        if (!user.isEmpty()) {
                            UserDetails details = user.get();
                            details.setPhoneVerified(true);
                            repository.setUserDetails(details);
                            // The phone the server now holds comes with the next reload.
                            repository.invalidate();
                        }
                        // A host that implements FragmentResultListener gets an empty Intent.
                        // BaseActivity, for one, turns it into RESULT_OK and finishes. Any other
                        // host gets nothing.
                        if (getActivity() instanceof FragmentResultListener) {
                            ((FragmentResultListener) getActivity()).onResult(new Intent());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setBusy(false);
                        showError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Both buttons are disabled together, so neither a second send nor a verify can start while a
     * request is in flight. Every success and error path calls this with false.
     */
    private void setBusy(boolean busy) {
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        sendCodeButton.setEnabled(!busy);
        verifyButton.setEnabled(!busy);
    }

    private void showError(Throwable e) {
        // The host AppActivity's handleError gets the first chance. When it returns true, no
        // dialog is shown.
        if (handleError(e)) {
            return;
        }
        ErrorResponse error = ErrorResponse.parseError(e);
        // The server's message is shown when the error parses and carries one. Otherwise the
        // dialog falls back to the could_not_connect text.
        String message = error != null ? error.getErrorMessage() : null;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.generic_error_title)
                .setMessage(message != null ? message : getString(R.string.could_not_connect))
                .setPositiveButton(R.string.ok, DialogListeners.okListener)
                .show();
    }
}
