package me.torsatia.android.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.data.AppRepository;
import me.torsatia.lib.api.ErrorResponse;
import me.torsatia.lib.api.Event;
import org.parceler.Parcels;
import retrofit2.HttpException;

/**
 * Base of the app's activities: the repository, the session's log-in and log-out, error handling
 * and the rating prompt.
 */
public abstract class AppActivity extends RxAppCompatActivity {
    public static final int REQUEST_LOGIN = 303;

    public AppRepository repository;
    /** Set once this screen has started another for a result (see finishSetup). */
    public boolean startedForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = ((TorsatiaApplication) getApplication()).getAppComponent().repositoryProvider.get();
    }

    /**
     * A 401 ends the session and asks for a log-in; a network failure is told to the user. True
     * when the error was dealt with here.
     */
    public boolean handleError(Throwable e) {
        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
            handleLoggedOut();
            return true;
        }
        if (e instanceof IOException) {
            Toast.makeText(this, R.string.could_not_connect, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /** The server's message for a failed request (or could-not-connect) in the generic error dialog. */
    public void showErrorDialog(Throwable e) {
        ErrorResponse error = ErrorResponse.parseError(e);
        String message = error != null ? error.getErrorMessage() : null;
        showErrorDialog(message != null ? message : getString(R.string.could_not_connect));
    }

    public void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.generic_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, DialogListeners.okListener)
                .show();
    }

    /** A form field's error, a string resource id or a text, shown on its field (none clears it). */
    public void showError(EditText editText, ObservableField<Object> error) {
        Object value = error.get();
        editText.setError(value instanceof Integer ? getString((Integer) value) : (value != null ? value.toString() : null));
    }

    public void handleLoggedOut() {
        clearSession();
        Toast.makeText(this, R.string.please_log_in_again, Toast.LENGTH_LONG).show();
        requestLogin();
    }

    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** What a screen checks once it is set up; nothing here. */
    public void checkStartupState() {
    }

    /** Runs the start-up check, unless set-up has already started a screen for a result. */
    public void finishSetup() {
        if (!startedForResult) {
            checkStartupState();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        startedForResult = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    public void setBackButtonEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /** The first-run choice: log in or sign up with email, or look around first. */
    public void showWelcome() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.welcome_title)
                .setMessage(R.string.welcome_message)
                .setPositiveButton(R.string.welcome_continue_with_email, (dialog, which) -> requestLogin())
                .setNeutralButton(R.string.welcome_continue_with_facebook, (dialog, which) -> logInWithFacebook())
                .setNegativeButton(R.string.welcome_not_now, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public com.facebook.CallbackManager facebookCallbacks;

    /**
     * Facebook log-in: a known Facebook user is logged in at once; for one without an account the
     * email step opens with the token, which leads on to the Facebook sign-up.
     */
    public void logInWithFacebook() {
        facebookCallbacks = com.facebook.CallbackManager.Factory.create();
        com.facebook.login.LoginManager.getInstance().registerCallback(facebookCallbacks,
                new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
                    @Override
                    public void onSuccess(com.facebook.login.LoginResult result) {
                        onFacebookToken(result.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(com.facebook.FacebookException error) {
                        Toast.makeText(AppActivity.this, R.string.could_not_connect, Toast.LENGTH_LONG).show();
                    }
                });
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(this,
                java.util.Arrays.asList("email", "public_profile", "user_friends"));
    }

    public void onFacebookToken(com.facebook.AccessToken token) {
        repository.api.loginWithFacebook(token.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    repository.setAuthToken(response.getData().getTorsatiaAuthToken());
                    Intent data = new Intent();
                    data.putExtra("user_id", response.getData().getTorsatiaUserId());
                    onActivityResult(REQUEST_LOGIN, RESULT_OK, data);
                }, error -> {
                    me.torsatia.lib.api.ErrorResponse response = me.torsatia.lib.api.ErrorResponse.parseError(error);
                    if (response != null && response.getErrorCode() == me.torsatia.lib.api.ErrorResponse.Code.USER_DOES_NOT_EXIST) {
                        startActivityForResult(EmailContinueActivity.createIntentWithToken(this, token,
                                new me.torsatia.android.data.SignUpFields(false)), REQUEST_LOGIN);
                    } else if (!handleError(error)) {
                        Toast.makeText(this, response != null && response.getErrorMessage() != null
                                ? response.getErrorMessage() : getString(R.string.could_not_connect), Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void clearSession() {
        repository.logout();
    }

    /** Opens the log-in and sign-up flow; its result logs the user in. */
    public void requestLogin() {
        startActivityForResult(EmailContinueActivity.createIntent(this), REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebookCallbacks != null) {
            facebookCallbacks.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && data != null && data.hasExtra("user_id")) {
            repository.setUserId(data.getIntExtra("user_id", 0));
            repository.getUserDetails(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(user -> onLoggedIn(), error -> {
                        if (!handleError(error)) {
                            showErrorDialog(error);
                        }
                    });
        }
    }

    /** The session's user has loaded after a log-in. */
    public void onLoggedIn() {
    }

    /** Hands the changed event back to the screen that opened this one. */
    public void setResultEvent(Event event) {
        Intent data = new Intent();
        data.putExtra(Event.class.getCanonicalName(), Parcels.wrap(event));
        setResult(RESULT_OK, data);
    }

    /** Asks for a store rating once, until the user has rated. */
    public void showRatingDialog() {
        if (repository.hasUserRated()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_rate, (dialog, which) -> {
                    repository.setUserHasRated(true);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_app_later, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** Fades the screen's background in while its shared elements move. */
    public void showBgTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Fade());
        }
    }
}
