/*
 * Shows one email field, filled from the extra set by createIntent, and asks the server to send a
 * password reset to that address. requestReset checks the field, then shows progress and disables
 * the button while the call runs on the io scheduler. On success a dialog appears whose OK closes
 * the screen; on error the error dialog is shown and the button works again.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import me.torsatia.R;
import me.torsatia.android.util.MyTextUtils;
import me.torsatia.lib.api.PasswordReset;

/**
 * Asks the server to send a password reset to an email, given from the log-in screen.
 */
public class ForgotPasswordActivity extends AppActivity {
    public static final String EXTRA_EMAIL = "email";

    public EditText emailText;
    public Button resetButton;
    public ProgressBar progress;

    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackButtonEnabled(true);

        emailText = findViewById(R.id.forgot_password_email);
        resetButton = findViewById(R.id.reset_password_button);
        progress = findViewById(R.id.progress);
        // Fills the field only on a fresh start: after recreation the field restores its own,
        // possibly edited, text, and the extra must not overwrite it.
        if (savedInstanceState == null) {
            emailText.setText(getIntent().getStringExtra(EXTRA_EMAIL));
        }
        resetButton.setOnClickListener(v -> requestReset());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void requestReset() {
        // When checkEmptySetError returns true, the method returns without making a request.
        if (MyTextUtils.checkEmptySetError(emailText, getString(R.string.cant_be_empty_error))) {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // Disabled so a second tap cannot send another reset while this one is pending; both
        // onNext and onError enable it again.
        resetButton.setEnabled(false);
        repository.api.requestPasswordReset(emailText.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new DisposableSubscriber<PasswordReset>() {
                    @Override
                    public void onNext(PasswordReset reset) {
                        progress.setVisibility(View.GONE);
                        resetButton.setEnabled(true);
                        // The dialog cannot be dismissed with back or an outside touch, so the
                        // user can leave it only through OK, which finishes the activity.
                        new AlertDialog.Builder(ForgotPasswordActivity.this)
                                .setTitle(R.string.reset_password_sent_title)
                                .setMessage(getString(R.string.reset_password_sent_message, emailText.getText().toString().trim()))
                                .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                                .setCancelable(false)
                                .show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.setVisibility(View.GONE);
                        resetButton.setEnabled(true);
                        showErrorDialog(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
