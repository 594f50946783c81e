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

import f.g.e_2;
import f.g.f_2;
import f.g.i0.k_2;
import f.g.i0.n_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import app.main.core.ApiResponse;
import app.main.core.AppComponent;
import app.main.core.AppRepository;
import app.main.core.ui.FacebookConnectObserver;
import app.main.core.ui.FacebookFriendsObserver;
import app.main.core.ui.BaseActivity2;
import app.main.core.ui.adapter.FacebookFriendsAdapter;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.AddableFriendsAdapter;
import me.torsatia.lib.api.Friend;
import me.torsatia.lib.api.UserDetails;

import n.c.d_2;

/**
 * Lists friends returned by findFriendsFacebook once the user's account has a Facebook id, with
 * the same add and ignore result handling as the contacts screen.
 */
public class FindFacebookFriendsActivity extends BaseActivity2 {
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

    public e_2 callbackManager;
    public FacebookFriendsAdapter facebookAdapter;
    /**
     * True only when the current user has a non-empty Facebook id.
     */
    public boolean facebookLinked = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
        }
        // callbackManager is registered with the login callback in onCreate, and every activity
        // result is passed to it here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_facebook_friends);

        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        this.repository = appComponent.repositoryProvider.get();
        this.apiService = appComponent.repositoryProvider.get();
        this.gson = appComponent.gsonProvider.get();
        this.analytics = appComponent.analyticsProvider.get();

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.the_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.i(true);
            ab.d(true);
            ab.e(false);
            ab.f(false);
            ab.h(false);
            ab.g(true);
            ab.c(R.string.add_friends_facebook_title);
        }

        facebookAdapter = new FacebookFriendsAdapter(this, apiService);
        facebookAdapter.setClickListener(
                (AddableFriendsAdapter.FriendClickListener) friend -> {
                    Intent goToProfile = ProfileActivity.createIntent(this, friend);
                    startActivityForResult(goToProfile, 300);
                });
        facebookAdapter.setActionListener(
                new AddableFriendsAdapter.FriendActionListener() {
                    @Override
                    public void onFriendDeleted(Friend friend) {
                        analytics.logEvent("find_facebook_friends_ignored", null);
                        Intent data = new Intent();
                        data.putExtra(Friend.class.getCanonicalName(), d_2.a(friend));
                        // Each accept or ignore replaces the previous result, so the caller
                        // receives only the last friend acted on.
                        setResult(Activity.RESULT_OK, data);
                    }

                    @Override
                    public void onFriendAccepted(Friend friend) {
                        analytics.logEvent("find_facebook_friends_added", null);
                        Intent data = new Intent();
                        data.putExtra(Friend.class.getCanonicalName(), d_2.a(friend));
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
                        analytics.logEvent("find_facebook_friends_add_all", null);

                        ArrayList<String> recommendationIds = new ArrayList<>(friends.size());

                        for (Friend f : friends) {
                            recommendationIds.add(f.getId());
                        }

                        // Only a successful add reloads the friend list. The spinner is not shown
                        // before this request.
                        apiService
                                .api
                                .addAllFriends(recommendationIds)
                                .a(bindToLifecycle())
                                .b(h.c.c0.b_2.b())
                                .a(h.c.s.c.a_2.a())
                                .a(
                                        new h.c.e0.a_2<ArrayList<String>>() {
                                            @Override
                                            public void a(ArrayList<String> addedFriendIds) {
                                                reloadFriends();
                                            }

                                            @Override
                                            public void a(Throwable error) {}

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
        friendsSwipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadFacebookFriends(FindFacebookFriendsActivity.this);
                    }
                });

        // Must be created before onActivityResult can run, since that method calls it without a
        // null check.
        callbackManager = new f.g.h0.d_2();
        k_2.b()
                .a(
                        callbackManager,
                        new f_2() {

                            @Override
                            public void a(FacebookException error) {
                                Log.e("FindFacebookFriends", "Facebook login failed", error);
                            }

                            @Override
                            public void onCancel() {
                                Log.d("FindFacebookFriends", "Login cancelled.");
                            }

                            @Override
                            public void onSuccess(Object result) {
                                // On success, the token from the login result is sent to the
                                // server to link the account.
                                n_2 loginResult = (n_2) result;
                                analytics.logEvent("find_facebook_friends_connected", null);
                                AccessToken accessToken = loginResult.a();
                                if (accessToken != null) {
                                    apiService
                                            .api
                                            .connectFacebook(accessToken.f_3)
                                            .b(h.c.c0.b_2.b())
                                            .a(h.c.s.c.a_2.a())
                                            .a(new FacebookConnectObserver(this));
                                } else {
                                    // A null token is only recorded, and nothing is sent to the
                                    // server.
                                    f.i.d.l.d_2.a().a.a("Attempted to log in with null Facebook token");
                                }
                            }
                        });

        apiService
                .getCurrentUser()
                .b(h.c.c0.b_2.b())
                .a(h.c.s.c.a_2.a())
                .a(bindToLifecycle())
                .a(
                        new h.c.e0.a_2<ApiResponse<UserDetails>>() {
                            @Override
                            public void a(ApiResponse<UserDetails> result) {
                                // On an error response the screen is left as it is and no friends
                                // are loaded.
                                if (result.hasError()) {
                                    return;
                                }
                                String facebookId = result.getData().getFacebookId();
                                // A null or empty id means the account is not linked, and the
                                // layout stays as inflated.
                                facebookLinked = facebookId != null && !facebookId.isEmpty();
                                if (facebookLinked) {
                                    // For a linked account the content container is hidden and
                                    // friends load right away.
                                    contentContainer.setVisibility(View.GONE);
                                    loadFacebookFriends(FindFacebookFriendsActivity.this);
                                }
                            }

                            @Override
                            public void a(Throwable error) {}

                            @Override
                            public void onComplete() {}
                        });
    }

    @OnClick(R.id.facebook_login_button)
    public void onFacebookConnect() {
        analytics.logEvent("find_facebook_friends_connect", null);
        // Asks for email, public_profile and user_friends. The outcome reaches the login callback
        // through onActivityResult.
        k_2.b()
                .b(
                        this,
                        Arrays.asList(
                                "email",
                                "public_profile",
                                "user_friends"));
    }

    /**
     * Shows the spinner and fetches the friend list. FacebookFriendsObserver receives the
     * response.
     */
    public static void loadFacebookFriends(FindFacebookFriendsActivity findFacebookFriendsActivity) {
        findFacebookFriendsActivity.friendsSwipeRefresh.setRefreshing(true);
        findFacebookFriendsActivity
                .apiService
                .api
                .findFriendsFacebook()
                .b(h.c.c0.b_2.b())
                .a(h.c.s.c.a_2.a())
                .a(new FacebookFriendsObserver(findFacebookFriendsActivity));
    }
}
