/*
 * Screen offering three ways to find friends: Facebook, device contacts, and email or phone. Each
 * one opens as a child activity for result, with request code 200. onCreate takes its dependencies
 * from the application's component, binds the views and sets up the action bar. When the stored
 * user has a non-empty Facebook id, it fetches Facebook friend matches in the background and shows
 * their count in the subtitle. A child that finishes with RESULT_OK has its data passed on as this
 * activity's own result, so whoever opened this screen receives it.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.AppActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import javax.inject.Inject;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.DiscoResponse;
import me.torsatia.lib.api.UserDetails;

public class AddFriendsActivity extends AppActivity {

    /**
     * Marked for injection, but onCreate assigns these fields by hand from the app component's
     * providers.
     */
    @Inject public AppRepository dataManager;
    @Inject public FirebaseAnalytics analytics;

    @BindView(R.id.find_facebook_subtitle) public TextView findFacebookSubtitle;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);

        // Dependencies are pulled from the component's providers. These assignments must run
        // before the Facebook lookup and before any click handler reaches analytics.
        AppComponent c = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        repository = c.repositoryProvider.get();
        analytics = c.analyticsProvider.get();
        dataManager = c.repositoryProvider.get();

        // Binding comes after setContentView so that findFacebookSubtitle and the three click
        // containers exist to be found.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.the_toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.add_friends_title);
        }

        // show how many Facebook friends already use the app
        ApiResponse<UserDetails> userResponse = dataManager.getUserDetails();
        // With no stored user details, no request is made and the subtitle keeps its layout text.
        if (!userResponse.isEmpty()) {
            final UserDetails user = userResponse.get();
            String facebookId = user.getFacebookId();

            // Users without a linked Facebook id skip the friend lookup.
            if (facebookId == null || facebookId.isEmpty()) {
                // nothing to do
                return;
            }

            // The request runs on the io scheduler and delivers on the main thread, where the
            // TextView may be updated. bindToLifecycle ties the subscription to this activity.
            // Errors are ignored, which leaves the subtitle unchanged.
            dataManager.api.findFriendsFacebook()
                    .compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<DiscoResponse>) response -> {
                        ArrayList data = (ArrayList) response.getData();
                        // The count is the size of the response data list; for example, three
                        // matches format the string with "3".
                        findFacebookSubtitle.setText(getString(R.string.you_have_x_friends_on_torsatia, String.valueOf(data.size())));
                    }, (Consumer<Throwable>) error -> { });
        }

    }

    @Override public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Only successful returns from the child screens, all launched with code 200, are
        // forwarded. A cancelled return leaves this activity's result unset.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.find_facebook_container)
    public void onFacebookClicked() {
        // Each entry point logs its own event name before launching its finder screen.
        analytics.logEvent("find_facebook_clicked", null);
        Intent intent = new Intent(this, FindFacebookFriendsActivity.class);
        startActivityForResult(intent, 200);
    }

    @OnClick(R.id.find_contacts_container)
    public void onContactsClicked() {
        analytics.logEvent("find_contacts_clicked", null);
        Intent intent = new Intent(this, FindContactsActivity.class);
        startActivityForResult(intent, 200);
    }

    @OnClick(R.id.find_email_phone_container)
    public void onPhoneEmailClicked() {
        analytics.logEvent("find_email_phone_clicked", null);
        Intent intent = new Intent(this, FindFriendActivity.class);
        startActivityForResult(intent, 200);
    }

}
