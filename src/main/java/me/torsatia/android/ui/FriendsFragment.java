/*
 * Shows the signed-in user's friends and pending friend requests in one list, with an add-more row
 * on top, and falls back to a sign-in panel or an empty view. Observed user details drive the
 * flow: a signed-in user triggers loadFriends and, with a Facebook id, a fetch of suggestions for
 * the empty view, while a signed-out user gets a cleared adapter. loadFriends runs the friends and
 * requests calls side by side, each filling its half of the adapter, then picks list or empty
 * view. The profile and add-friends screens both return through request code 1, which reloads.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;

import javax.inject.Inject;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.BaseFragment;
import me.torsatia.android.ui.TitledScreen;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.AddableFriendsAdapter;
import me.torsatia.android.ui.views.EmptyFriendsView;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.DiscoResponse;
import me.torsatia.lib.api.Friend;
import me.torsatia.lib.api.UserDetails;

public class FriendsFragment extends BaseFragment implements TitledScreen {

    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    public Unbinder unbinder;

    @BindView(R.id.friends_rv) public RecyclerView mRecyclerView;
    @BindView(R.id.friends_srl) public SwipeRefreshLayout friendsSwipeRefresh;
    @BindView(R.id.progress_container) public View progressContainer;
    @BindView(R.id.login_container) public View loginContainer;
    @BindView(R.id.sign_in_button) public View loginButton;
    @BindView(R.id.empty_friends) public EmptyFriendsView emptyContainer;

    @Inject public AppRepository dataManager;
    @Inject public Gson gson;
    @Inject public FirebaseAnalytics firebaseAnalytics;

    /**
     * Created in onCreate, so it outlives each view and is reattached to every new RecyclerView.
     */
    public ExistingAndPendingFriendsAdapter friendsAdapter;

    @Override
    public void refresh() {
        loadFriends();
    }

    /**
     * Lays out the add-more button at row 0, then existing friends, then a Friend Requests header,
     * then pending requests. The combined list is handed to the base adapter via setFriends, and
     * pending rows are bound by the base adapter. For example, 3 existing and 2 pending give 0
     * add-more, 1-3 friends, 4 header and 5-6 requests.
     */
    public class ExistingAndPendingFriendsAdapter extends AddableFriendsAdapter {

        /**
         * Row index of the Friend Requests header, or -1 when there are no pending requests.
         */
        public int headerPosition = -1;
        /**
         * The setters replace these lists rather than mutating them, and each setter recomputes
         * the header and rebuilds the combined list so all three stay in step.
         */
        public ArrayList<Friend> existingFriends = new ArrayList<>(), pendingFriends = new ArrayList<>();

        public ExistingAndPendingFriendsAdapter(Context context, AppRepository dataManager) {
            initialize(context, dataManager);
        }

        public void setExistingFriends(ArrayList<Friend> friends) {
            this.existingFriends = friends;
            updateHeaderPosition();
            rebuildItems();
        }

        public void setPendingFriends(ArrayList<Friend> friends) {
            this.pendingFriends = friends;
            updateHeaderPosition();
            rebuildItems();
        }

        public void clearFriends() {
            pendingFriends = new ArrayList<>();
            existingFriends = new ArrayList<>();
            updateHeaderPosition();
            rebuildItems();
        }

        /**
         * The header sits right after the existing friends plus the add-more row. With 4 existing
         * and any pending it is at 5; with no existing but some pending it is at 1; with no
         * pending it is -1 whatever the existing count.
         */
        public final void updateHeaderPosition() {
            headerPosition = pendingFriends.size() > 0 ? (existingFriends.size() > 0 ? existingFriends.size() + 1 : 1) : -1;
        }

        public final void rebuildItems() {
            ArrayList<Friend> friends = new ArrayList<>(pendingFriends.size() + existingFriends.size() + 1); // +1 for the add more button at top
            // Existing friends go first, so list index i maps to row i+1 before the header and to
            // row i+2 after it.
            friends.addAll(existingFriends);
            friends.addAll(pendingFriends);
            setFriends(friends);
        }

        public class ExistingFriendViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.user_iv) public SimpleDraweeView userImage;
            @BindView(R.id.user_name_tv) public TextView userNameText;

            public ExistingFriendViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            /**
             * Forwards to the adapter's clickListener, which the fragment sets to open the
             * friend's profile.
             */
            public void onFriendClicked(Friend f, View v) {
                clickListener.onFriendClicked(f);
            }
        }

        public class AddMoreViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.add_more_friends_btn) public View addMoreFriendsBtn;

            public AddMoreViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }

            // Called from the view binding when the add more button is clicked
            public void addMoreFriendsClicked() {
                // Delegates to the fragment, which logs the event and opens the add-friends screen
                // for a result.
                openAddFriends();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Layout ids double as view types, so onCreateViewHolder can inflate directly from
            // them. Row 0 is always the add-more header. Rows after the header, or every row when
            // there are no existing friends, use the base adapter's addable layout.
            if(position == 0) return R.layout.row_add_more_friends_header;
            else if(position == headerPosition) return R.layout.row_friend_header;
            else return (existingFriends.size() > 0 && (headerPosition == -1 || position < headerPosition)) ? R.layout.row_friend : R.layout.row_addable_friend;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1 + (headerPosition == -1 ? 0 : 1); // +1 for the add more btn, +1 for the friend requests header if there is one
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == R.layout.row_add_more_friends_header) {
                View v = inflater.inflate(R.layout.row_add_more_friends_header, parent, false);
                return new AddMoreViewHolder(v);
            }
            else if(viewType == R.layout.row_friend_header) {
                View v = inflater.inflate(R.layout.row_friend_header, parent, false);
                return new HeaderViewHolder(v);
            }
            else if(viewType == R.layout.row_friend) {
                View v = inflater.inflate(R.layout.row_friend, parent, false);
                return new ExistingFriendViewHolder(v);
            }

            // Any other type, meaning row_addable_friend, is left to the base adapter's own
            // holders.
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Row 0 needs no binding here, because its button click is wired when ButterKnife
            // binds the holder.
            if(position != 0) {
                if(position == headerPosition) {
                    HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                    String header = context.getString(R.string.friend_requests);
                    headerHolder.headerText.setText(header);
                }
                else {
                    // If we have existing friends, and this position is less than the location of the header (exclusive)
                    if(existingFriends.size() > 0 && (headerPosition == -1 || position < headerPosition)) {
                        ExistingFriendViewHolder existingFriendHolder = (ExistingFriendViewHolder) holder;
                        // Indexes the base adapter's list, which rebuildItems filled with existing
                        // friends first.
                        ArrayList<Friend> friends = this.friends;
                        // Since there's one extra at top for Add More btn
                        if(position > 0) {
                            // Rows past the header skip both the add-more row and the header,
                            // while rows before it skip only the add-more row. For example, row 1
                            // maps to index 0.
                            if(position > headerPosition && headerPosition != -1) position -= 2;
                            else position -= 1;
                        }
                        Friend friend = friends.get(position);
                        // The thumbnail size in pixels is passed as both width and height to the
                        // image helper.
                        int thumbSize = ScreenUtils.getPxForDimen(context, R.dimen.user_thumbnail);
                        // An empty picture URL resets the view to an empty URI, so a recycled row
                        // does not keep showing the previous friend's picture.
                        if(!TextUtils.isEmpty(friend.getPictureUrl())) {
                            DiscoViewUtils.setImageFresco(existingFriendHolder.userImage, friend.getPictureUrl(), thumbSize, thumbSize);
                        } else {
                            existingFriendHolder.userImage.setImageURI(Uri.EMPTY);
                        }
                        existingFriendHolder.userNameText.setText(friend.getTitle());
                        if (clickListener != null) {
                            // The lambda captures this row's friend, so each rebind replaces the
                            // handler with one for the current friend.
                            existingFriendHolder.itemView.setOnClickListener((v) -> existingFriendHolder.onFriendClicked(friend, v));
                        }
                    } else {
                        // If this is after the header (or there isn't one)
                        if(position > 0) {
                            // For example, with 3 existing and 2 pending, row 5 becomes index 3,
                            // the first pending friend, before the base adapter binds it.
                            if(position > headerPosition && headerPosition != -1) position -= 2;
                            else position -= 1;
                        }
                        super.onBindViewHolder(holder, position);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependencies are taken from the application's component here, before the adapter is
        // built, since the adapter needs dataManager.
        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();
        dataManager = appComponent.repositoryProvider.get();
        gson = appComponent.gsonProvider.get();
        firebaseAnalytics = appComponent.analyticsProvider.get();
        friendsAdapter = new ExistingAndPendingFriendsAdapter(getActivity(), dataManager);
        friendsAdapter.setClickListener(new AddableFriendsAdapter.FriendClickListener() {
            @Override
            public void onFriendClicked(Friend f) {
                // Opening a profile for a result lets a RESULT_OK from that screen trigger a
                // reload in onActivityResult.
                startActivityForResult(ProfileActivity.createIntent(getActivity(), f), 1);
            }
        });
        friendsAdapter.setActionListener(new AddableFriendsAdapter.FriendActionListener() {

            // These callbacks only log analytics events; the invite callback also launches the
            // intent it receives.
            @Override
            public void onFriendDeleted(Friend f) {
                firebaseAnalytics.logEvent("friends_fragment_ignored", null);
            }

            @Override
            public void onFriendAccepted(Friend f) {
                firebaseAnalytics.logEvent("friends_fragment_added", null);
            }

            @Override
            public void onInviteIntent(Intent i) {
                firebaseAnalytics.logEvent("friends_fragment_invited", null);
                startActivity(i);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        // Binding must come before the setup below, which uses the bound fields.
        unbinder = ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The same adapter instance is reattached after each view recreation, so friends loaded
        // earlier show again at once.
        mRecyclerView.setAdapter(friendsAdapter);

        friendsSwipeRefresh.setOnRefreshListener(this::loadFriends);
        loginButton.setOnClickListener(v -> {
            startSignIn();
        });

        // The empty view's add-friends action opens the same screen as the add-more row.
        emptyContainer.setListener(this::openAddFriends);

        // Each emission of user details chooses between the sign-in panel and the friend list, and
        // this is what first triggers loadFriends.
        dataManager.observeUserDetails()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<UserDetails>>() {
                    @Override
                    public void onNext(ApiResponse<UserDetails> response) {
                        FriendsFragment.this.handleUserDetails(response);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, so later callbacks must check for null before touching them.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads with the full progress overlay shown; a cancelled result leaves the list as it
        // is.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            progressContainer.setVisibility(View.VISIBLE);
            loadFriends();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void handleUserDetails(ApiResponse<UserDetails> response) {
        // A present UserDetails counts as signed in: the login panel is hidden and progress is
        // shown until the first friends response.
        if(!response.isEmpty()) {
            loginContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
            loadFriends();
            String facebookId = response.get().getFacebookId();
            // Facebook suggestions are fetched only when the account has a non-empty Facebook id,
            // and they feed the empty view, not the list.
            if(facebookId != null && !facebookId.isEmpty()) {
                dataManager.api.findFriendsFacebook()
                        .compose(bindToLifecycle())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.subscribers.DisposableSubscriber<DiscoResponse<ArrayList<Friend>>>() {
                            @Override
                            public void onNext(DiscoResponse<ArrayList<Friend>> friendsResponse) {
                                ArrayList<Friend> facebookFriends = friendsResponse.getData();
                                emptyContainer.setAddableFriends(facebookFriends);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        } else {
            // When signed out, both friend lists are emptied, the empty view and its suggestions
            // are cleared, and the sign-in panel is shown.
            friendsAdapter.clearFriends();
            loginContainer.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            emptyContainer.setAddableFriends(null);
        }
    }

    public final void loadFriends() {

        // Check auth first
        if(!dataManager.isLoggedIn()) {
            // Stops a pull-to-refresh spinner that would otherwise keep spinning, since no request
            // runs to stop it.
            friendsSwipeRefresh.setRefreshing(false);
            return;
        }

        // Whichever response arrives first hides the progress. The null check covers a response
        // that lands after onDestroyView.
        io.reactivex.functions.Consumer<ArrayList> hideProgress = discoResponse -> {
            if(progressContainer != null) progressContainer.setVisibility(View.GONE);
        };
        io.reactivex.functions.Consumer<Throwable> hideProgressAndShowError = t -> {
            if(progressContainer != null) progressContainer.setVisibility(View.GONE);
        };

        // Each call updates only its own half of the adapter, so the two responses can arrive in
        // either order and the header is recomputed each time.
        io.reactivex.Flowable<ArrayList<Friend>> getFriends = dataManager.api.getMyFriends()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((discoResponse) -> friendsAdapter.setExistingFriends(discoResponse))
                .doOnNext(hideProgress)
                .doOnError(hideProgressAndShowError);

        io.reactivex.Flowable<ArrayList<Friend>> getFriendRequests = dataManager.api.getFriendRequests()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((discoResponse) -> friendsAdapter.setPendingFriends(discoResponse))
                .doOnNext(hideProgress)
                .doOnError(hideProgressAndShowError);

        // Merge both requests, running at most two at a time
        io.reactivex.Flowable.merge(getFriends, getFriendRequests)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ArrayList<Friend>>() {
                    @Override
                    public void onComplete() {
                        // Runs only after both calls complete. An error in either call goes to
                        // onError instead, which leaves the current choice between list and empty
                        // view unchanged.
                        if(friendsSwipeRefresh != null) friendsSwipeRefresh.setRefreshing(false);
                        // Only the add more row left means there are no friends or requests to show
                        showEmptyState(friendsAdapter.getItemCount() <= 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(friendsSwipeRefresh != null) friendsSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ArrayList<Friend> friends) {
                        // A non-empty response shows the list early, before the other call
                        // finishes.
                        if(friends.size() > 0) showEmptyState(false);
                    }
                });

    }

    public void showEmptyState(boolean empty) {
        // The views may already have been released by onDestroyView when a late response calls
        // this.
        if(mRecyclerView != null && emptyContainer != null) {
            if(empty) {
                mRecyclerView.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPageTitle(PageTitle pageTitle) {

    }

    @Override
    public PageTitle getPageTitle(Context context) {
        String title = context.getString(R.string.friends);
        return PageTitle.of(title);
    }

    public void openAddFriends() {
        // Shares request code 1 with the profile screen, so returning with RESULT_OK reloads the
        // friends list.
        firebaseAnalytics.logEvent("add_more_friends", null);
        startActivityForResult(new Intent(getActivity(), AddFriendsActivity.class), 1);
    }
}
