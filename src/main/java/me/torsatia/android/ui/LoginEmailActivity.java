/*
 * Signs a user in with an email carried in SignUpFields and a typed password, then returns the
 * user id to the calling activity. The continue button runs attemptLogin, which shows a progress
 * dialog and sends loginWithEmail off the main thread. A successful response stores the auth token
 * in AppRepository and finishes with RESULT_OK and a "user_id" extra. A 4xx failure shows the
 * server's error message in a dialog instead. loginDisposable and progressDialog hold the single
 * request and dialog in flight, and onDestroy releases both.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.IOException;

import javax.inject.Inject;

import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.data.SignUpFields;
import me.torsatia.android.util.MyTextUtils;
import me.torsatia.lib.api.EmailLoginResponse;
import me.torsatia.lib.api.ErrorResponse;

import org.parceler.Parcels;

import retrofit2.HttpException;

public class LoginEmailActivity extends AppCompatActivity {

	@BindView(R.id.sign_in_password) public EditText password;
	@BindView(R.id.sign_in_button) public Button continueBtn;
	@BindView(R.id.forgot_password_button) public Button forgotPassword;
	@BindView(R.id.toolbar) public Toolbar toolbar;

	@Inject public AppRepository sessionManager;
	@Inject public Gson gson;
	@Inject public FirebaseAnalytics analytics;

	public SignUpFields signUpFields;

	/**
	 * Holds the one login request in flight. attemptLogin disposes any earlier one before starting
	 * another, so a second tap replaces the first and only the latest response can finish the
	 * activity.
	 */
	public io.reactivex.disposables.Disposable loginDisposable;
	public ProgressDialog progressDialog;

	/**
	 * Stays 0 until a successful response sets it, and returnUserId sends whatever value it holds.
	 */
	public int userId;

	/**
	 * Creates an intent that starts this activity with the given sign-up fields.
	 */
	public static Intent newIntent(Context context, SignUpFields signUpFields) {
		Intent intent = new Intent(context, LoginEmailActivity.class);
		// The key is the class's canonical name, the same key onCreate checks with hasExtra, so
		// both sides must keep using it.
		intent.putExtra(SignUpFields.class.getCanonicalName(), Parcels.wrap(signUpFields));
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_email);
		ButterKnife.bind(this);
		AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
		sessionManager = appComponent.repositoryProvider.get();
		gson = appComponent.gsonProvider.get();
		analytics = appComponent.analyticsProvider.get();

		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		// Without the extra, a fresh SignUpFields(true) is used, so getEmail() in the login and
		// forgot-password paths reads from that object instead.
		if (getIntent().hasExtra(SignUpFields.class.getCanonicalName())) {
			signUpFields = (SignUpFields) me.torsatia.android.util.BundleUtils.getParcelExtra(SignUpFields.class, getIntent());
		} else {
			signUpFields = new SignUpFields(true);
		}

		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				attemptLogin();
			}
		});

		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// The forgot-password screen gets the same email the login would use, and this
				// activity stays underneath it because it is not finished.
				userId = 0;
				startActivity(ForgotPasswordActivity.createIntent(LoginEmailActivity.this, signUpFields.getEmail()));
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Disposing first stops onNext or onError from touching views or calling finish after
		// destruction, and cancelling the dialog keeps it from outliving the activity's window.
		if (loginDisposable != null) {
			loginDisposable.dispose();
			loginDisposable = null;
		}

		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is handled like Back, but super still runs, so its return value is what the framework
		// receives.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	public void attemptLogin() {
		// A true result from the empty check stops the attempt before any dialog or request is
		// created.
		if (MyTextUtils.checkEmptySetError(password, getString(R.string.cant_be_empty_error))) {
			return;
		}

		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}

		progressDialog = ProgressDialog.show(this, getString(R.string.signing_in),
				getString(R.string.finishing_signin), true, true);

		userId = 0;

		// This local shadows the EditText field, which is why the field is reached through
		// LoginEmailActivity.this.
		String password = LoginEmailActivity.this.password.getText().toString();

		if (loginDisposable != null) {
			loginDisposable.dispose();
			loginDisposable = null;
		}

		// The network call runs on the io scheduler and callbacks return on the main thread,
		// because they update dialogs and finish the activity.
		loginDisposable = sessionManager.api.loginWithEmail(signUpFields.getEmail(), password)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<EmailLoginResponse>() {
					@Override public void onComplete() {
					}

					@Override public void onError(Throwable e) {
						if (progressDialog != null) {
							progressDialog.cancel();
							progressDialog = null;
						}

						// Only an HTTP status from 400 through 499 that has a response shows a
						// dialog. For example, a 401 shows the parsed message, while a 500 or a
						// network exception falls through to the debug log.
						if (e instanceof HttpException) {
							HttpException httpException = (HttpException) e;
							if (httpException.response() != null && httpException.response().raw().code() >= 400 && httpException.response().raw().code() <= 499) {
								try {
									ErrorResponse error = gson.fromJson(httpException.response().errorBody().string(), ErrorResponse.class);
									AlertDialog.Builder builder = new AlertDialog.Builder(LoginEmailActivity.this);
									builder.setTitle(R.string.generic_error_title);
									// dialog message
									builder.setMessage(error != null ? error.getErrorMessage() : null);
									builder.setPositiveButton(R.string.ok, DialogListeners.okListener);
									builder.show();
								} catch (IOException e1) {
									// the error body could not be read; report it
									com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e1);
								}
								// Returning here keeps handled 4xx errors out of the debug log
								// below, including one whose body could not be read.
								return;
							}
						}

						Log.d("LoginEmailActivity", "Login error!", e);
					}

					// Each successful response logs a login event tagged with the email method and
					// clears the dialog. It then returns the user id even when no auth token came
					// back.
					@Override public void onNext(EmailLoginResponse response) {
						Bundle params = new Bundle();
						params.putString("sign_up_method", "email");
						analytics.logEvent("login", params);
						if (progressDialog != null) {
							progressDialog.cancel();
							progressDialog = null;
						}

						if (response.getTorsatiaAuthToken() == null) {
							Log.e("LoginEmailActivity", "Email tickets missing auth token");
						} else {
							sessionManager.setAuthToken(response.getTorsatiaAuthToken());
						}

						userId = response.getUserId();
						returnUserId();
					}
				});
	}

	/**
	 * Callers read the id from the "user_id" extra. RESULT_OK is set before finish so the result
	 * is delivered along with it.
	 */
	public final void returnUserId() {
		Intent i = new Intent();
		i.putExtra("user_id", userId);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
