/*
 * Shows Facebook friends who can be added, once the user's account is linked to Facebook. Each
 * user-details emission sets facebookLinked and, when linked, loads friends. Otherwise the login
 * button starts a Facebook login whose result passes from onActivityResult through callbackManager
 * to the registered callback. On success the callback sends the token to connectFacebook with
 * FacebookConnectObserver. Friend loads go through the static loadFacebookFriends, which
 * pull-to-refresh and a successful add-all also call. Adding or ignoring a friend, or an OK result
 * for request code 300, becomes this activity's result.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.FacebookConnectObserver;
import me.torsatia.android.ui.FacebookFriendsObserver;
import me.torsatia.android.ui.AppActivity;
import me.torsatia.android.ui.adapter.FacebookFriendsAdapter;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.AddableFriendsAdapter;
import me.torsatia.lib.api.Friend;
import me.torsatia.lib.api.UserDetails;

import org.parceler.Parcels;

public class FindFacebookFriendsActivity extends AppActivity {
    @BindView(R.id.friends_srl)
    public SwipeRefreshLayout friendsSwipeRefresh;
    @BindView(R.id.friends_rv)
    public RecyclerView friendsRecyclerView;
    @BindView(R.id.facebook_login_button)
    public View facebookLoginButton;
    @BindView(R.id.overlay_container)
    public View overlayContainer;
    @BindView(R.id.content_container)
    public View contentContainer;
    @BindView(R.id.empty_tv)
    public TextView emptyText;
    @BindView(R.id.prompt_tv)
    public TextView promptText;

    @Inject
    public Gson gson;
    @Inject
    public AppRepository apiService;
    @Inject
    public FirebaseAnalytics analytics;

    /**
     * Created and registered with LoginManager in onCreate. The login outcome reaches the
     * registered callback only through the onActivityResult forwarding below.
     */
    public CallbackManager callbackManager;
    public FacebookFriendsAdapter facebookAdapter;
    /**
     * True when the latest non-empty user details carry a non-empty Facebook id. It is written
     * only by the user-details subscriber.
     */
    public boolean facebookLinked = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
        }
        // Every result is forwarded, not just code 300, because the Facebook login result arrives
        // under the SDK's own request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_facebook_friends);

        // Dependencies come from the application component's providers and must be set before the
        // adapter below is built with apiService.
        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        this.repository = appComponent.repositoryProvider.get();
        this.apiService = appComponent.repositoryProvider.get();
        this.gson = appComponent.gsonProvider.get();
        this.analytics = appComponent.analyticsProvider.get();

        // Must follow setContentView so the views exist, and must come before the recycler view
        // and swipe layout are configured below.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.the_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(R.string.add_friends_facebook_title);
        }

        facebookAdapter = new FacebookFriendsAdapter(this, apiService);
        facebookAdapter.setClickListener(
                (AddableFriendsAdapter.FriendClickListener) friend -> {
                    Intent goToProfile = ProfileActivity.createIntent(this, friend);
                    startActivityForResult(goToProfile, 300);
                });
        // Adding or ignoring a friend sets the result to OK with the friend wrapped under Friend's
        // canonical class name. A later action overwrites the earlier one.
        facebookAdapter.setActionListener(
                new AddableFriendsAdapter.FriendActionListener() {
                    @Override
                    public void onFriendDeleted(Friend friend) {
                        analytics.logEvent("find_facebook_friends_ignored", null);
                        Intent data = new Intent();
                        data.putExtra(Friend.class.getCanonicalName(), Parcels.wrap(friend));
                        setResult(Activity.RESULT_OK, data);
                    }

                    @Override
                    public void onFriendAccepted(Friend friend) {
                        analytics.logEvent("find_facebook_friends_added", null);
                        Intent data = new Intent();
                        data.putExtra(Friend.class.getCanonicalName(), Parcels.wrap(friend));
                        setResult(Activity.RESULT_OK, data);
                    }

                    @Override
                    public void onInviteIntent(Intent i) {
                        analytics.logEvent("find_facebook_friends_invite", null);
                        startActivity(i);
                    }
                });
        facebookAdapter.setAddAllListener(
                new AddableFriendsAdapter.AddAllListener() {
                    @Override
                    public void onAddAll(List<Friend> friends) {
                        Bundle bundle = new Bundle();
                        bundle.putString("num_friends", String.valueOf(friends.size()));
                        analytics.logEvent("find_facebook_friends_add_all", bundle);

                        // One id is collected per friend and all are sent in a single request.
                        // Unlike the contacts screen, no spinner is started here, and only the
                        // reload after success turns it on.
                        ArrayList<String> recommendationIds = new ArrayList<>(friends.size());

                        for (Friend f : friends) {
                            recommendationIds.add(f.getId());
                        }

                        apiService
                                .api
                                .addAllFriends(recommendationIds)
                                .compose(bindToLifecycle())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(
                                        new io.reactivex.subscribers.DisposableSubscriber<ArrayList<Friend>>() {
                                            @Override
                                            public void onNext(ArrayList<Friend> addedFriendIds) {
                                                // The response body is not used. Success only
                                                // reloads the list of friends.
                                                reloadFriends();
                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                // On failure the error is reported and the list is
                                                // not reloaded.
                                                handleError(error);
                                            }

                                            @Override
                                            public void onComplete() {}

                                            public void reloadFriends() {
                                                loadFacebookFriends(FindFacebookFriendsActivity.this);
                                            }
                                        });
                    }
                });

        friendsRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        friendsRecyclerView.setAdapter(facebookAdapter);
        // A pull always goes to the API, because nothing is cached on this screen.
        friendsSwipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadFacebookFriends(FindFacebookFriendsActivity.this);
                    }
                });

        // Must exist before any login result can arrive, since onActivityResult uses it without a
        // null check.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
                .registerCallback(
                        callbackManager,
                        new FacebookCallback() {

                            @Override
                            public void onError(FacebookException error) {
                                Log.e("FindFacebookFriends", "Facebook login failed", error);
                            }

                            @Override
                            public void onCancel() {
                                Log.d("FindFacebookFriends", "Login cancelled.");
                            }

                            @Override
                            public void onSuccess(Object result) {
                                // The callback is declared without a type parameter, so the result
                                // arrives as Object and is cast to LoginResult.
                                LoginResult loginResult = (LoginResult) result;
                                analytics.logEvent("find_facebook_friends_connected", null);
                                AccessToken accessToken = loginResult.getAccessToken();
                                // With a token, linking runs on the IO scheduler and
                                // FacebookConnectObserver handles the reply. Without one, only a
                                // Crashlytics log line is written and nothing is sent to the API.
                                if (accessToken != null) {
                                    apiService
                                            .api
                                            .connectFacebook(accessToken.getToken())
                                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(new FacebookConnectObserver(FindFacebookFriendsActivity.this));
                                } else {
                                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Attempted to log in with null Facebook token");
                                }
                            }
                        });

        apiService
                .observeUserDetails()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(
                        new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<UserDetails>>() {
                            @Override
                            public void onNext(ApiResponse<UserDetails> result) {
                                // An empty response is ignored and leaves facebookLinked at its
                                // previous value.
                                if (result.isEmpty()) {
                                    return;
                                }
                                String facebookId = result.get().getFacebookId();
                                // A null id and an empty string both count as not linked.
                                facebookLinked = facebookId != null && !facebookId.isEmpty();
                                // Only a linked account triggers a load. When the account is not
                                // linked, this subscriber leaves the views as they are.
                                if (facebookLinked) {
                                    contentContainer.setVisibility(View.GONE);
                                    loadFacebookFriends(FindFacebookFriendsActivity.this);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                handleError(error);
                            }

                            @Override
                            public void onComplete() {}
                        });
    }

    @OnClick(R.id.facebook_login_button)
    public void onFacebookConnect() {
        analytics.logEvent("find_facebook_friends_connect", null);
        LoginManager.getInstance()
                .logInWithReadPermissions(
                        this,
                        Arrays.asList(
                                "email",
                                "public_profile",
                                "user_friends"));
    }

    /**
     * Static, so listeners and callbacks pass the activity in explicitly. It turns the spinner on
     * first, and nothing in this method turns it off, because results and errors go to
     * FacebookFriendsObserver.
     */
    public static void loadFacebookFriends(FindFacebookFriendsActivity findFacebookFriendsActivity) {
        findFacebookFriendsActivity.friendsSwipeRefresh.setRefreshing(true);
        findFacebookFriendsActivity
                .apiService
                .api
                .findFriendsFacebook()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FacebookFriendsObserver(findFacebookFriendsActivity));
    }
}
