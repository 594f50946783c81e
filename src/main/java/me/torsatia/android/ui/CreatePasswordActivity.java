/*
 * Collects the last sign-up fields and validates them through SignUpFields. On success it chains
 * two API calls on an IO thread: sign up, then log in with the same email and password. Results
 * come back on the main thread, bound to the activity's lifecycle. The SignUpFields object arrives
 * wrapped in the launching Intent and holds both the entered values and the per-field validation
 * errors.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import me.torsatia.R;
import me.torsatia.android.data.SignUpFields;
import me.torsatia.android.util.BundleUtils;
import me.torsatia.lib.api.EmailLoginResponse;
import org.parceler.Parcels;
import retrofit2.HttpException;

/**
 * The last step of signing up by email: name, gender and a password for the email given before.
 * The new account is logged in, and the screen returns RESULT_OK with its "user_id".
 */
public class CreatePasswordActivity extends AppActivity {

    /**
     * Holds the typed values and the errors that validate sets; it is filled from the Intent in
     * onCreate.
     */
    public SignUpFields signUpFields;

    public TextView emailText;
    public EditText firstNameText;
    public EditText lastNameText;
    public RadioGroup genderGroup;
    public EditText passwordText;
    public Button createAccountButton;
    public ProgressBar progress;

    /**
     * Wraps the fields with Parceler under the SignUpFields canonical name, the key onCreate reads
     * them back by.
     */
    public static Intent createIntent(Context context, SignUpFields signUpFields) {
        Intent intent = new Intent(context, CreatePasswordActivity.class);
        intent.putExtra(SignUpFields.class.getCanonicalName(), Parcels.wrap(signUpFields));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackButtonEnabled(true);

        emailText = findViewById(R.id.sign_up_email_tv);
        firstNameText = findViewById(R.id.sign_up_first_name);
        lastNameText = findViewById(R.id.sign_up_last_name);
        genderGroup = findViewById(R.id.sign_up_gender_group);
        passwordText = findViewById(R.id.sign_up_password);
        createAccountButton = findViewById(R.id.create_account_button);
        progress = findViewById(R.id.progress);

        // With no extra, a fresh SignUpFields is used so the screen still opens; either way the
        // password is then required here.
        signUpFields = (SignUpFields) BundleUtils.getParcelExtra(SignUpFields.class, getIntent());
        if (signUpFields == null) {
            signUpFields = new SignUpFields(true);
        }
        signUpFields.setRequirePassword(true);
        emailText.setText(signUpFields.getEmail());
        // The names and gender are prefilled only on a first start; after recreation the views
        // keep what the user entered instead of being reset. Gender maps "female" and "male" to
        // their buttons and anything else to no selection.
        if (savedInstanceState == null) {
            firstNameText.setText(signUpFields.getFirstName());
            lastNameText.setText(signUpFields.getLastName());
            genderGroup.check("female".equals(signUpFields.getGender()) ? R.id.gender_female
                    : "male".equals(signUpFields.getGender()) ? R.id.gender_male : View.NO_ID);
        }
        createAccountButton.setOnClickListener(v -> signUp());
    }

    /**
     * The toolbar's up arrow acts like Back; returning true marks it handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void signUp() {
        signUpFields.setFirstName(firstNameText.getText().toString().trim());
        signUpFields.setLastName(lastNameText.getText().toString().trim());
        int gender = genderGroup.getCheckedRadioButtonId();
        signUpFields.setGender(gender == R.id.gender_male ? "male" : gender == R.id.gender_female ? "female" : null);
        signUpFields.setPassword(passwordText.getText().toString());
        // Each field's error is passed to showError after every attempt, valid or not, so a
        // corrected field reflects its current state. Gender has no text field, so its error, a
        // string resource id, goes to a dialog and only when validation failed.
        boolean valid = signUpFields.validate(true);
        showError(firstNameText, signUpFields.firstNameError);
        showError(lastNameText, signUpFields.lastNameError);
        showError(passwordText, signUpFields.passwordError);
        if (!valid) {
            if (signUpFields.genderError.get() != null) {
                showErrorDialog(getString((Integer) signUpFields.genderError.get()));
            }
            return;
        }

        // Showing progress and disabling the button keeps a second tap from sending another
        // sign-up while one runs; onError turns the button back on.
        progress.setVisibility(View.VISIBLE);
        createAccountButton.setEnabled(false);
        final String email = signUpFields.getEmail();
        final String password = signUpFields.getPassword();
        // The sign-up answer is the new user; its session comes from logging in with the same
        // email and password.
        repository.api.signUpWithEmail(signUpFields.getFirstName(), email, password,
                signUpFields.getLastName(), signUpFields.getGender(), repository.getAppVersion(), null)
                .flatMap(response -> response.isSuccessful()
                        ? repository.api.loginWithEmail(email, password)
                        : Flowable.<EmailLoginResponse>error(new HttpException(response)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new DisposableSubscriber<EmailLoginResponse>() {
                    @Override
                    public void onNext(EmailLoginResponse response) {
                        // The login answer's token becomes the session, and the caller gets the
                        // new user's id under "user_id".
                        progress.setVisibility(View.GONE);
                        repository.setAuthToken(response.getTorsatiaAuthToken());
                        Intent data = new Intent();
                        data.putExtra("user_id", response.getUserId());
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A refused sign-up, passed on as an HttpException, and a failed login
                        // both end here, with the form usable again.
                        progress.setVisibility(View.GONE);
                        createAccountButton.setEnabled(true);
                        showErrorDialog(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
