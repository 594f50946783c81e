/*
 * Lets the user search for people by one typed email or phone number, then add or ignore the
 * matches or, when nobody is found, invite that text. search stores the trimmed query, hides the
 * empty text and the invite button, and shows progress until the result arrives; invite reuses the
 * stored query rather than reading the field again. Both server calls run on the io scheduler,
 * deliver on the main thread and are bound to the activity lifecycle. Each outcome goes through
 * setResult, and the last call before the activity finishes is what the caller receives, so an
 * invite replaces an earlier add or ignore.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.AddableFriendsAdapter;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.lib.api.Friend;

import org.parceler.Parcels;

/**
 * Finds a user by email or phone number. Matches can be added like on the other find screens;
 * with no match, the address or number typed can be invited instead. Each add, ignore or invite
 * is reported back to the caller through setResult.
 */
public class FindFriendActivity extends AppActivity {
    public EditText queryText;
    public RecyclerView resultsRecyclerView;
    public ProgressBar progress;
    public TextView emptyText;
    public TextView inviteButton;

    public FirebaseAnalytics analytics;
    public AddableFriendsAdapter adapter;
    /** The last query searched for, which an invite goes to. */
    public String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);

        // The analytics instance comes from the application's component and must be set before any
        // listener below logs an event.
        analytics = ((TorsatiaApplication) getApplication()).getAppComponent().analyticsProvider.get();

        Toolbar toolbar = findViewById(R.id.the_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.add_friends_email_phone_title);
        }

        queryText = findViewById(R.id.query_et);
        resultsRecyclerView = findViewById(R.id.results_rv);
        progress = findViewById(R.id.progress);
        emptyText = findViewById(R.id.empty_tv);
        inviteButton = findViewById(R.id.invite_button);

        adapter = new AddableFriendsAdapter(this, repository);
        // Tapping a row opens that friend's profile for a result, under request code 300.
        adapter.setClickListener(friend -> startActivityForResult(ProfileActivity.createIntent(this, friend), 300));
        adapter.setActionListener(new AddableFriendsAdapter.FriendActionListener() {
            @Override
            public void onFriendDeleted(Friend friend) {
                analytics.logEvent("find_friend_ignored", null);
                // Ignoring and adding report the friend in the same way; only the analytics event
                // differs between them.
                setFriendResult(friend);
            }

            @Override
            public void onFriendAccepted(Friend friend) {
                analytics.logEvent("find_friend_added", null);
                setFriendResult(friend);
            }

            @Override
            public void onInviteIntent(Intent i) {
                startActivity(i);
            }
        });
        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        resultsRecyclerView.setAdapter(adapter);

        // The keyboard's search action and the search button both lead to search; other editor
        // actions return false, so their default handling still runs.
        queryText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_button).setOnClickListener(v -> search());
        inviteButton.setOnClickListener(v -> invite());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public final void setFriendResult(Friend friend) {
        Intent data = new Intent();
        // The friend is wrapped with Parcels under Friend's canonical class name, and the
        // receiving side must use that key to unwrap it.
        data.putExtra(Friend.class.getCanonicalName(), Parcels.wrap(friend));
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * Looks the typed email or phone number up on the server. An empty query does nothing.
     */
    public final void search() {
        // Trimming first means a query of only spaces counts as empty, starts no request and
        // leaves query at its previous value.
        String q = queryText.getText().toString().trim();
        if (TextUtils.isEmpty(q)) {
            return;
        }
        // Stored before the request, so invite targets this text even if the field is edited
        // afterwards.
        query = q;
        DiscoViewUtils.hideKeyboard(this);
        analytics.logEvent("find_friend_search", null);
        progress.setVisibility(View.VISIBLE);
        // Hidden before the request, so a non-empty result leaves them hidden; only an empty list
        // brings them back.
        emptyText.setVisibility(View.GONE);
        inviteButton.setVisibility(View.GONE);
        repository.api.findFriendQuery(q)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ArrayList<Friend>>() {
                    @Override
                    public void onNext(ArrayList<Friend> friends) {
                        progress.setVisibility(View.GONE);
                        adapter.setFriends(friends);
                        // With no match the invite button gets its invite label back and is
                        // enabled again, undoing the disabled "invited" state left by an earlier
                        // invite.
                        if (friends.isEmpty()) {
                            emptyText.setText(getString(R.string.no_user_found_x, q));
                            emptyText.setVisibility(View.VISIBLE);
                            inviteButton.setText(R.string.invite);
                            inviteButton.setEnabled(true);
                            inviteButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.setVisibility(View.GONE);
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Invites the last query: a query with an '@' is sent as an email address, anything else as a
     * phone number.
     */
    public final void invite() {
        // Does nothing before the first non-empty search, while query is still null.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        final String invited = query;
        // Any '@' marks an email: "a@b" goes as the email argument with a null phone, while
        // "5551234" goes as the phone with a null email.
        boolean isEmail = invited.contains("@");
        analytics.logEvent("find_friend_invite", null);
        // Disabled while the request runs so it cannot be sent twice; it stays disabled after
        // success and is enabled again after an error so the user can retry.
        inviteButton.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        repository.api.inviteFriend(isEmail ? invited : null, isEmail ? null : invited)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String inviteKey) {
                        progress.setVisibility(View.GONE);
                        // Shows the captured invited value rather than query, because a new search
                        // may have changed query while this request was running.
                        emptyText.setText(getString(R.string.invite_sent_to_x, invited));
                        inviteButton.setText(R.string.invited);
                        Intent data = new Intent();
                        // The key returned by the server goes back to the caller under
                        // "invite_key", in place of any friend data set earlier.
                        data.putExtra("invite_key", inviteKey);
                        setResult(Activity.RESULT_OK, data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.setVisibility(View.GONE);
                        inviteButton.setEnabled(true);
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
