package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import me.torsatia.R;
import me.torsatia.android.data.SignUpFields;
import me.torsatia.android.util.BundleUtils;
import me.torsatia.lib.api.DiscoResponse;
import me.torsatia.lib.api.FacebookLoginResponse;
import org.parceler.Parcels;

/**
 * Signing up with Facebook: the name, email and gender (filled from Facebook where known) are
 * confirmed, no password is needed. The new account is logged in with the same Facebook token, and
 * the screen returns RESULT_OK with its "user_id".
 */
public class SignUpActivity extends AppActivity {
    public static final String EXTRA_ACCESS_TOKEN = "EXTRA_ACCESS_TOKEN";

    public AccessToken accessToken;
    public SignUpFields signUpFields;

    public EditText firstNameText;
    public EditText lastNameText;
    public EditText emailText;
    public RadioGroup genderGroup;
    public Button signUpButton;
    public ProgressBar progress;

    public static Intent createIntent(Context context, AccessToken accessToken, SignUpFields signUpFields) {
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
        intent.putExtra(SignUpFields.class.getCanonicalName(), Parcels.wrap(signUpFields));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackButtonEnabled(true);

        firstNameText = findViewById(R.id.sign_up_first_name);
        lastNameText = findViewById(R.id.sign_up_last_name);
        emailText = findViewById(R.id.sign_up_email);
        genderGroup = findViewById(R.id.sign_up_gender_group);
        signUpButton = findViewById(R.id.sign_up_button);
        progress = findViewById(R.id.progress);

        accessToken = getIntent().getParcelableExtra(EXTRA_ACCESS_TOKEN);
        signUpFields = (SignUpFields) BundleUtils.getParcelExtra(SignUpFields.class, getIntent());
        if (signUpFields == null) {
            signUpFields = new SignUpFields(false);
        }
        signUpFields.setRequirePassword(false);
        if (savedInstanceState == null) {
            firstNameText.setText(signUpFields.getFirstName());
            lastNameText.setText(signUpFields.getLastName());
            emailText.setText(signUpFields.getEmail());
            genderGroup.check("female".equals(signUpFields.getGender()) ? R.id.gender_female
                    : "male".equals(signUpFields.getGender()) ? R.id.gender_male : View.NO_ID);
        }
        signUpButton.setOnClickListener(v -> signUp());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void signUp() {
        signUpFields.setFirstName(firstNameText.getText().toString().trim());
        signUpFields.setLastName(lastNameText.getText().toString().trim());
        signUpFields.setEmail(emailText.getText().toString().trim());
        int gender = genderGroup.getCheckedRadioButtonId();
        signUpFields.setGender(gender == R.id.gender_male ? "male" : gender == R.id.gender_female ? "female" : null);
        boolean valid = signUpFields.validate(true);
        showError(firstNameText, signUpFields.firstNameError);
        showError(lastNameText, signUpFields.lastNameError);
        showError(emailText, signUpFields.emailError);
        if (!valid) {
            if (signUpFields.genderError.get() != null) {
                showErrorDialog(getString((Integer) signUpFields.genderError.get()));
            }
            return;
        }

        progress.setVisibility(View.VISIBLE);
        signUpButton.setEnabled(false);
        final String token = accessToken.getToken();
        // The sign-up answer is the new user; its session comes from logging in with the same
        // Facebook token.
        repository.api.signupWithFacebook(token, signUpFields.getEmail(), null,
                signUpFields.getFirstName(), signUpFields.getLastName(), signUpFields.getGender(), null)
                .flatMap(user -> repository.api.loginWithFacebook(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new DisposableSubscriber<DiscoResponse<FacebookLoginResponse>>() {
                    @Override
                    public void onNext(DiscoResponse<FacebookLoginResponse> response) {
                        progress.setVisibility(View.GONE);
                        FacebookLoginResponse login = response.getData();
                        repository.setAuthToken(login.getTorsatiaAuthToken());
                        Intent data = new Intent();
                        data.putExtra("user_id", login.getTorsatiaUserId());
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.setVisibility(View.GONE);
                        signUpButton.setEnabled(true);
                        showErrorDialog(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
