/*
 * Routes the user from the email step either to email login or to continuing sign-up, depending on
 * which of two view-model events fires. onCreate takes its dependencies from the application
 * component before super.onCreate. It then reads an optional Facebook access token and sign-up
 * fields from the intent, initialises the view model and observes both events. Each event starts a
 * child activity for result. When either child returns RESULT_OK, this activity forwards the
 * result data and finishes, so the chain closes together.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import javax.inject.Inject;

import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.ui.viewmodel.EmailContinueViewModel;
import me.torsatia.databinding.EmailContinueBinding;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.data.SignUpFields;

import org.parceler.Parcels;

public class EmailContinueActivity extends AppCompatActivity {
    public EmailContinueViewModel viewModel;

    public AccessToken accessToken;
    public SignUpFields signUpFields;

    @Inject
    public AppRepository repository;
    @Inject
    public Gson gson;
    @Inject
    public FirebaseAnalytics firebaseAnalytics;

    public static Intent createIntent(Context context) {
        return new Intent(context, EmailContinueActivity.class);
    }

    /**
     * The token goes under "EXTRA_ACCESS_TOKEN" and the Parceler-wrapped fields go under
     * SignUpFields' canonical name, the same keys onCreate checks.
     */
    public static Intent createIntentWithToken(Context context, AccessToken token, SignUpFields signUpFields) {
        Intent intent = new Intent(context, EmailContinueActivity.class);
        intent.putExtra("EXTRA_ACCESS_TOKEN", token);
        intent.putExtra(SignUpFields.class.getCanonicalName(), Parcels.wrap(signUpFields));
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back, and the item is still passed on to the
        // superclass handler.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dependencies are pulled by hand from the component's providers before super.onCreate, so
        // they are ready when the view model is initialised further down.
        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        repository = appComponent.repositoryProvider.get();
        gson = appComponent.gsonProvider.get();
        firebaseAnalytics = appComponent.analyticsProvider.get();
        super.onCreate(savedInstanceState);

        EmailContinueBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_email_continue);
        viewModel = ViewModelProviders.of(this).get(EmailContinueViewModel.class);

        Toolbar toolbar = binding.toolbar;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Without a token extra, accessToken stays null. The view model init then gets false, and
        // continueSignUp sends the user to password creation.
        if (getIntent().hasExtra("EXTRA_ACCESS_TOKEN")) {
            accessToken = getIntent().getParcelableExtra("EXTRA_ACCESS_TOKEN");
        }
        if (getIntent().hasExtra(SignUpFields.class.getCanonicalName())) {
            signUpFields = (SignUpFields) me.torsatia.android.util.BundleUtils.getParcelExtra(SignUpFields.class, getIntent());
        } else {
            signUpFields = new SignUpFields(true);
        }

        // Initialised whenever the view model is new: on a fresh start and after the process was
        // recreated. After a configuration change the retained view model is not initialised again.
        if (getLastNonConfigurationInstance() == null) {
            viewModel.init(repository, signUpFields, accessToken != null);
        }
        viewModel.loginEmailEvent().observe(this, this::openLoginEmail);
        viewModel.continueSignUpEvent().observe(this, this::continueSignUp);

        binding.setViewModel(viewModel);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void openLoginEmail(SignUpFields signUpFields) {
        startActivityForResult(LoginEmailActivity.newIntent(this, signUpFields), 303);
    }

    public void continueSignUp(SignUpFields signUpFields) {
        // With a token, the password requirement is dropped and sign-up continues with that token.
        // Both branches share request code 244, which onActivityResult treats the same way.
        if (accessToken != null) {
            signUpFields.setRequirePassword(false);
            startActivityForResult(SignUpActivity.createIntent(this, accessToken, signUpFields), 244);
        } else {
            startActivityForResult(CreatePasswordActivity.createIntent(this, signUpFields), 244);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes with RESULT_OK close this screen and pass the child's data
        // up; a cancelled child leaves it open.
        if (requestCode == 303 || requestCode == 244) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
