/*
 * Offers friend suggestions during onboarding. onCreate subscribes to user details, and each
 * emission goes to loadFacebookFriends. When the user has a non-empty Facebook id, that method
 * fetches matching friends and hands them to the empty-friends view. The view's listener opens
 * AddFriendsActivity with request code 1, and any result for that code closes this screen. Skip
 * logs an analytics event, sets RESULT_OK and finishes. Errors from both subscriptions are dropped
 * without effect.
 */
package me.torsatia.android.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.ui.AppActivity;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.EmptyFriendsView;
import me.torsatia.lib.api.DiscoResponse;
import me.torsatia.lib.api.Friend;
import me.torsatia.lib.api.UserDetails;

public class OnboardingFriendsActivity extends AppActivity {
    @BindView(R.id.empty_friends) public EmptyFriendsView emptyFriendsView;
    @Inject public FirebaseAnalytics analytics;
    @Inject public AppRepository userSession;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TorsatiaApplication application = (TorsatiaApplication) getApplication();
        AppComponent component = ((AppComponent) application.getAppComponent());

        // The fields are filled from the component's providers here, in the same way as the other
        // onboarding screens.
        repository = component.repositoryProvider.get();
        userSession = component.repositoryProvider.get();
        analytics = component.analyticsProvider.get();

        setContentView(R.layout.activity_onboarding_friends);
        ButterKnife.bind(this);

        userSession.observeUserDetails()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<UserDetails>>() {

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onNext(ApiResponse<UserDetails> userDetailsApiResponse) {
                        // Runs on every emission, so each update to the user details starts a
                        // fresh friends lookup.
                        loadFacebookFriends(userDetailsApiResponse);
                    }

                    @Override
                    public void onComplete() {}
                });

        // Tapping add inside the empty-friends view goes to addMoreFriends.
        emptyFriendsView.setListener(this::addMoreFriends);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes whatever the result code is, and without setting a result of its own.
        if (requestCode == 1) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.skip_container) public void skip() {
        analytics.logEvent("skip_clicked_onboarding_friends", null);
        // The only path in this screen that reports RESULT_OK to its caller.
        setResult(RESULT_OK);
        finish();
    }

    public void addMoreFriends() {
        analytics.logEvent("add_more_friends_onboarding", null);
        Intent intent = new Intent(this, AddFriendsActivity.class);
        startActivityForResult(intent, 1);
    }

    public final void loadFacebookFriends(ApiResponse<UserDetails> response) {
        // An empty response carries no user details, so nothing is loaded.
        if (!response.isEmpty()) {
            String facebookId = response.get().getFacebookId();
            // A missing or blank Facebook id means there is nothing to match friends against.
            if (facebookId == null || facebookId.isEmpty()) {
                return;
            }

            userSession.api.findFriendsFacebook()
                    .compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<DiscoResponse<ArrayList<Friend>>>() {

                        @Override
                        public void onError(Throwable t) {
                        }

                        @Override
                        public void onNext(DiscoResponse<ArrayList<Friend>> friendsResponse) {
                            ArrayList<Friend> friends = friendsResponse.getData();
                            // The response's data goes to the view unchanged, replacing its
                            // suggestions on each emission.
                            emptyFriendsView.setAddableFriends(friends);
                        }

                        @Override
                        public void onComplete() {}
                    });
        }
    }
}
