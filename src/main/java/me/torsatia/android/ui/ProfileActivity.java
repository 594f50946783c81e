/*
 * Shows one friend's profile: onCreate reads the Friend from the launching Intent, logs a profile
 * view to Firebase Analytics, sets the collapsing toolbar title and header picture, then fetches
 * the friend's attribute list into a RecyclerView. The attributes field is the shared state:
 * loadProfile replaces it on the main thread and the inner AttributesAdapter reads it for both
 * count and rows, so each replacement is followed by notifyDataSetChanged. Swipe-to-refresh reruns
 * the same load. For a friend with FRIENDS status, a menu action deletes the friend and finishes
 * with RESULT_OK.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.AppActivity;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.Friend;
import me.torsatia.lib.api.UserAttribute;

public class ProfileActivity extends AppActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.collapsing_toolbar_layout)
    public CollapsingToolbarLayout toolbarLayout;

    @BindView(R.id.profile_image)
    public SimpleDraweeView profileImage;

    @BindView(R.id.progress)
    public ProgressBar progressBar;

    @BindView(R.id.profile_progress)
    public ProgressBar profileProgress;

    @BindView(R.id.attributes_rv)
    public RecyclerView attributesRecycler;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefresh;

    public AttributesAdapter attributesAdapter;
    /**
     * Starts empty so the adapter reports zero rows before the first load; loadProfile swaps in a
     * new list instead of changing this one.
     */
    public ArrayList<UserAttribute> attributes = new ArrayList<>();

    @Inject
    public AppRepository serviceHolder;

    @Inject
    public FirebaseAnalytics analytics;

    /**
     * Set in onCreate from the Intent extra and dereferenced directly there and in the listeners,
     * so the activity must be started with a Friend extra, as createIntent provides.
     */
    public Friend friend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TorsatiaApplication application = (TorsatiaApplication) getApplication();
        // Injected fields are filled by hand from the application's component
        AppComponent component = (AppComponent) application.getAppComponent();
        repository = component.repositoryProvider.get();
        serviceHolder = component.repositoryProvider.get();
        analytics = component.analyticsProvider.get();

        // The layout must be set before ButterKnife.bind, which looks up every @BindView id in it
        // and throws if one is absent.
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            friend = (Friend) me.torsatia.android.util.BundleUtils.getParcelExtra(Friend.class, getIntent());
        }

        // The event carries the friend id as ITEM_ID and is logged on every onCreate, including
        // when the activity is recreated.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(friend.getId()));
        analytics.logEvent("profile_viewed", bundle);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbarLayout.setTitle(friend.getTitle());

        // With no picture URL there is nothing to wait for, so the image spinner is hidden at
        // once; otherwise it stays until Fresco sets the final image.
        if (TextUtils.isEmpty(friend.getPictureUrl())) {
            progressBar.setVisibility(View.GONE);
        } else {
            // The picture is requested as a square the width of the screen, for example 1080 by
            // 1080 on a screen 1080 pixels wide.
            int screenWidth = ScreenUtils.getScreenWidth(this);
            DiscoViewUtils.setImageFresco(profileImage, friend.getPictureUrl(),
                    screenWidth, screenWidth,
                    new com.facebook.drawee.controller.BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            com.facebook.imagepipeline.image.ImageInfo bitmapInfo = (com.facebook.imagepipeline.image.ImageInfo) imageInfo;
                            hideProgressBar();
                        }

                        public void hideProgressBar() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        attributesAdapter = new AttributesAdapter();
        // Orientation 1 is vertical; false keeps the list in normal order.
        attributesRecycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        attributesRecycler.setAdapter(attributesAdapter);

        // A pull reloads the same friend; both outcomes of loadProfile stop the refresh indicator.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProfile(friend.getId());
            }
        });

        loadProfile(friend.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (friend != null && friend.getStatus() == Friend.Status.FRIENDS) {
            getMenuInflater().inflate(R.menu.menu_profile, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete runs on the io scheduler and its reply is handled on the main thread; any
        // emitted value counts as success and closes the screen.
        if (item.getItemId() == R.id.action_remove) {
            serviceHolder.api.deleteFriend(friend.getId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<String>() {

                        @Override
                        public void onNext(String t) {
                            onDeleted();
                        }

                        public void onDeleted() {
                            finishWithResult();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // handleError gets the first chance at the failure; the dialog appears
                            // only when it returns false.
                            if (!handleError(throwable)) {
                                showErrorDialog(throwable);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
        // The remove item also falls through to the superclass, so the returned value comes from
        // AppActivity for every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The result Intent is empty: RESULT_OK alone tells the caller that the delete succeeded.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    public static Intent createIntent(Context context, Friend friend) {
        Intent intent = new Intent(context, ProfileActivity.class);
        // The Friend is wrapped by Parceler so it can travel as a Parcelable, stored under the
        // Friend class's canonical name.
        intent.putExtra(Friend.class.getCanonicalName(), org.parceler.Parcels.wrap(friend));
        return intent;
    }

    public final void loadProfile(String userId) {
        // Shown for the first load and for every refresh, and hidden again on both success and
        // error.
        profileProgress.setVisibility(View.VISIBLE);
        // Integer.parseInt throws NumberFormatException for a non-numeric id before any request is
        // made; the DESTROY binding ends the stream when the activity is destroyed, so the
        // callbacks do not touch its views afterwards.
        serviceHolder.api.getProfile(Integer.parseInt(userId))
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ArrayList<UserAttribute>>() {
                    @Override
                    public void onNext(ArrayList<UserAttribute> t) {
                        profileProgress.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        // Replacing the reference is enough because the adapter reads this field
                        // on every count and bind.
                        attributes = t;
                        attributesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure both spinners stop, the previous list stays on screen, and no
                        // message is shown.
                        profileProgress.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * An inner, non-static class so it can read the activity's attributes field; it uses a single
     * row type.
     */
    public class AttributesAdapter extends RecyclerView.Adapter {
        public LayoutInflater inflater;

        public AttributesAdapter() {
            this.inflater = LayoutInflater.from(ProfileActivity.this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(parent);
        }

        public AttributeViewHolder createViewHolder(ViewGroup parent) {
            // With attachToRoot false the parent supplies layout params, while RecyclerView
            // attaches the row itself.
            final View view = inflater.inflate(R.layout.row_user_attribute, parent, false);
            return new AttributeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates AttributeViewHolder.
            bindAttribute((AttributeViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return attributes.size();
        }

        public void bindAttribute(AttributeViewHolder holder, int position) {
            // RecyclerView passes a position below getItemCount, which is attributes.size(), so
            // the lookup stays in range.
            UserAttribute userAttribute = attributes.get(position);
            holder.labelText.setText(userAttribute.getLabel());
            holder.valueText.setText(userAttribute.getValue());
        }

        /**
         * Holds one row's label and value TextViews, filled by ButterKnife when the holder is
         * built.
         */
        public class AttributeViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.label_tv)
            public TextView labelText;

            @BindView(R.id.value_tv)
            public TextView valueText;

            public AttributeViewHolder(View view) {
                super(view);
                // ButterKnife uses the matching AttributeViewHolder binding class to find both
                // TextViews inside this row view by id.
                ButterKnife.bind(this, view);
            }
        }
    }
}
