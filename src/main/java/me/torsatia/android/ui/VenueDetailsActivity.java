/*
 * Shows one venue's details: a header image or an image slider, a status badge, an info overlay
 * and two tabs (events and info) in a ViewPager. The venue arrives either wrapped in the intent or
 * as an id that is fetched from the API. In both cases bindVenue fills the views, rebuilds the
 * image list and publishes the venue on venueSubject, and then initSliderView and loadImages build
 * the header. The options menu offers a Branch short link for sharing and a favorite toggle for
 * signed-in users. Views, shares and favorite changes are logged to Firebase Analytics.
 */
package me.torsatia.android.ui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.reactivex.processors.BehaviorProcessor;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.views.SliderImageItem;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.VenueBadgeView;
import me.torsatia.android.ui.views.VenueInfoOverlayView;
import me.torsatia.android.util.LinkUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.UserDetails;
import me.torsatia.lib.api.Venue;

import org.parceler.Parcels;

public class VenueDetailsActivity extends AppActivity
        implements VenueHost.VenueSubjectProvider {

    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;
    @BindView(R.id.top_gradient)
    public ImageView topGradient;
    @BindView(R.id.collapsing_toolbar_layout)
    public CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    /**
     * Not bound by ButterKnife: it stays null until initSliderView runs after a venue is bound,
     * which is why onPause, onResume and onBackPressed check it.
     */
    public SliderLayout sliderView;
    @BindView(R.id.club_detail_image_scroller_container)
    public FrameLayout sliderContainer;
    @BindView(R.id.club_image)
    public SimpleDraweeView singleClubImage;
    @BindView(R.id.new_badge_tv)
    public VenueBadgeView badgeView;
    @BindView(R.id.progress)
    public ProgressBar progress;

    @BindView(R.id.venue_info)
    public VenueInfoOverlayView venueInfoOverlayView;

    public Menu menu;

    public Venue venue;
    /**
     * Rebuilt from the venue in bindVenue, and read by loadImages, the click handlers and
     * onResume.
     */
    public List<String> imageUrls;
    /**
     * Set either from the wrapped venue or from the intent extra. It is then used for the favorite
     * API calls, the share path, analytics and the events tab argument.
     */
    public Integer venueId;

    @Inject
    public AppRepository session;
    @Inject
    public Gson gson;
    @Inject
    public FirebaseAnalytics analytics;

    /**
     * A BehaviorProcessor replays its latest value, so a subscriber that arrives after bindVenue
     * still gets the current venue at once.
     */
    public BehaviorProcessor<Venue> venueSubject = BehaviorProcessor.create();

    /**
     * Set in onPause so that onResume restarts the slider only after a real pause, and not on the
     * first resume.
     */
    public boolean paused = false;

    /**
     * Created in onCreate, then cleared and nulled in onDestroy.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;

    public boolean defaultInfoTab = false;

    /**
     * With only an id, onCreate fetches the venue from the API before anything can be bound.
     */
    public static Intent createIntentForId(Context context, Integer venueId, boolean defaultToInfo) {
        Intent intent = new Intent(context, VenueDetailsActivity.class);
        intent.putExtra(ARG_TARGET_VENUE_ID, venueId);
        intent.putExtra(EXTRA_DEFAULT_INFO_TAB, defaultToInfo);
        return intent;
    }

    public static Intent createIntent(Context context, Venue venue) {
        return createIntentWithTab(context, venue, false);
    }

    public static Intent createIntentWithTab(Context context, Venue venue, boolean defaultToInfo) {
        Intent intent = new Intent(context, VenueDetailsActivity.class);
        intent.putExtra(VenueDetailsActivity.ARG_TARGET_VENUE, Parcels.wrap(venue));
        intent.putExtra(EXTRA_DEFAULT_INFO_TAB, defaultToInfo);

        return intent;
    }

    public static final String ARG_TARGET_VENUE = "arg_target_club";
    public static final String ARG_TARGET_VENUE_ID = "arg_target_club_id";
    public static final String EXTRA_DEFAULT_INFO_TAB = "extra_default_info_tab";

    /**
     * Injection runs before setContentView, so session, gson and analytics are set before any view
     * code uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TorsatiaApplication application = (TorsatiaApplication) getApplication();
        AppComponent applicationComponent = application.getAppComponent();
        applicationComponent.inject(this);

        setContentView(R.layout.activity_venue_details);
        // ButterKnife.bind must follow setContentView, since the bound views exist only once the
        // layout has been inflated.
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
        }

        disposables = new io.reactivex.disposables.CompositeDisposable();

        // the title is a single space while expanded so that no title is shown
        collapsingToolbarLayout.setTitle(" ");
        // Shows the venue name only when the app bar is fully collapsed. For example, with a
        // scroll range of 600 an offset of -600 sums to 0 and the name is set, while a later
        // offset of -300 resets the title to a space because isShow was true. isShow keeps the
        // title from being reset on every offset change while expanded.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public boolean isShow = false;
            public int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // -1 marks the range as not yet measured. It is read on the first callback and
                // never refreshed after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + i == 0) {
                    // When the venue is fetched by id it may not have arrived yet, and then the
                    // title keeps its space.
                    if (VenueDetailsActivity.this.venue != null) {
                        collapsingToolbarLayout.setTitle(VenueDetailsActivity.this.venue.getName());
                    }
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });

        if (getIntent() != null) {
            // If the intent holds both extras, the wrapped venue wins and no fetch is made.
            if (getIntent().hasExtra(ARG_TARGET_VENUE)) {
                venue = Parcels.unwrap(getIntent().getParcelableExtra(ARG_TARGET_VENUE));
                // venueId is taken from the venue, so the later API calls and the events tab use
                // the same id.
                venueId = venue.getId();
                bindVenue(venue);
                initSliderView();
                loadImages();
            } else if (getIntent().hasExtra(ARG_TARGET_VENUE_ID)) {
                // venueId is set synchronously here, before the pager adapter below reads it, even
                // though the venue itself arrives later.
                venueId = getIntent().getIntExtra(ARG_TARGET_VENUE_ID, -1);
                // The result is delivered on the main thread, so onNext can bind views directly.
                session.api.getVenueByID(venueId)
                        .compose(bindToLifecycle())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Venue>() {
                            @Override
                            public void onNext(Venue returnedVenue) {
                                venue = returnedVenue;
                                bindVenue(returnedVenue);
                                initSliderView();
                                loadImages();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The spinner is hidden first. A dialog appears only when
                                // handleError reports that it did not deal with the error.
                                progress.setVisibility(View.GONE);
                                if (!handleError(e)) {
                                    showErrorDialog(e);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
            // Read in both branches, so the tab choice works for either way of opening the screen.
            defaultInfoTab = getIntent().getBooleanExtra(EXTRA_DEFAULT_INFO_TAB, false);
        }

        VenuePagerAdapter adapter = new VenuePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        if (defaultInfoTab) {
            // Page indexes follow VenueTab order, so the enum ordinal selects the info page.
            viewPager.setCurrentItem(VenueTab.INFO.ordinal());
        }

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout_, offset) -> {
        });

        // The item id is venueId as text, for example "42".
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(venueId));
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "venue");
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public final void initSliderView() {
        // Each call adds a new SliderLayout to the container. Auto-cycling stays stopped until the
        // first slide finishes loading in loadImages.
        sliderView = new SliderLayout(this);
        FrameLayout.LayoutParams iamgeSliderLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sliderContainer.addView(sliderView);
        sliderView.stopAutoCycle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that updateMenu can change its items later, for example once a
        // fetched venue is bound.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_venue_details, menu);
        updateMenu();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any subscriptions still in the composite are disposed when the activity is destroyed.
        disposables.clear();
        disposables = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.action_favorite:
                // The favorite item is visible only when a venue is bound and the user is signed
                // in, so venue is set here. The local flag and the menu change before the request
                // is sent, and the callback object gets this activity.
                if (venue.isFavorited()) {
                    analytics.logEvent("venue_unfavorited", null);
                    venue.setFavorited(false);
                    updateMenu();
                    session.api.unfavoriteVenue(venueId)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UnfavoriteVenueCallback(VenueDetailsActivity.this));
                } else {
                    analytics.logEvent("venue_favorited", null);
                    venue.setFavorited(true);
                    updateMenu();
                    session.api.favoriteVenue(venueId)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new FavoriteVenueCallback(VenueDetailsActivity.this));
                }
                return true;
            case R.id.action_share:
                // Used as both the canonical id and the deep link path, for example "venues/42".
                String shortVenuePath = "venues/" + venueId;
                BranchUniversalObject buo = new BranchUniversalObject()
                        .setCanonicalIdentifier(shortVenuePath)
                        .setTitle(venue.getName())
                        .setContentImageUrl(venue.getMainImageUrl())
                        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

                String userId;
                // A user who is not signed in sends an empty user_id control parameter.
                if (!session.getUserDetails().isEmpty()) {
                    userId = String.valueOf(((UserDetails) session.getUserDetails().get()).getId());
                } else {
                    userId = "";
                }

                LinkProperties linkProperties = new LinkProperties()
                        .setChannel("android")
                        .setFeature("sharing")
                        .addControlParameter("user_id", userId)
                        .addControlParameter("$desktop_url", venue.getUrl())
                        .addControlParameter("$deeplink_path", shortVenuePath);

                // The short link is created asynchronously. On success a share event is logged and
                // a share intent is started, and on error nothing is shown.
                buo.generateShortUrl(this, linkProperties, new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            Log.i("Torsatia", "got my Branch link to share: " + url);
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "venue");
                            bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(venueId));
                            analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                            startActivity(LinkUtils.genericShareTextIntent(url));
                        }
                    }
                });

                return true;
        }

        // Any other item is reported as not handled.
        return false;
    }

    public final void updateMenu() {
        // Returns at once before the menu exists. onCreateOptionsMenu calls this method again
        // after inflating the menu.
        if (menu == null) { return; }

        // Share needs a bound venue, because its handler reads the venue's name, image and URL.
        menu.findItem(R.id.action_share).setVisible(venue != null);
        if (venue != null && session.isLoggedIn()) {
            MenuItem favoriteItem = menu.findItem(R.id.action_favorite);
            // The title and icon follow the current favorite flag, so they flip right after the
            // toggle, before the API answers.
            favoriteItem.setTitle(venue.isFavorited() ? R.string.unfavorite_title : R.string.favorite_title);
            favoriteItem.setIcon(venue.isFavorited() ? R.drawable.ic_favorite_pink_24dp : R.drawable.ic_favorite_border_white_24dp);
            favoriteItem.setVisible(true);
        } else {
            menu.findItem(R.id.action_favorite).setVisible(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sliderView != null) {
            sliderView.stopAutoCycle();
        }
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-cycling only after a pause, with the same timing that loadImages uses, and
        // only when at least one image URL is present.
        if (paused) {
            if (sliderView != null) {
                if (imageUrls != null && imageUrls.size() > 0) {
                    sliderView.startAutoCycle(2000L, 4000L, true);
                }
            }
        }
    }

    @Override
    public BehaviorProcessor<Venue> getVenueSubject() {
        return venueSubject;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs only when a slider exists and is either not visible or showing
        // its first image. In every other case, including a null slider, finish() is called
        // instead.
        if (sliderView != null && (sliderView.getVisibility() != View.VISIBLE || sliderView.getCurrentPosition() == 0)) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Caches the two tab fragments in fields, so that getItem returns the same instance for a tab.
     */
    public class VenuePagerAdapter extends FragmentPagerAdapter {
        public VenuePagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return VenueTab.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            VenueTab tab = VenueTab.values()[position];
            return getString(tab.getTitleResId());
        }

        public VenueEventsFragment eventsFragment;
        public VenueInfoFragment infoFragment;

        /**
         * super.instantiateItem may return a fragment that the FragmentManager restored instead of
         * one made by getItem. Storing that result keeps the fields pointing at the fragment
         * actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VenueTab tab = VenueTab.values()[position];
            Object view = super.instantiateItem(container, position);
            switch (tab) {
                case EVENTS:
                    eventsFragment = (VenueEventsFragment) view;
                    return view;
                case INFO:
                    infoFragment = (VenueInfoFragment) view;
                    return view;
            }
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds each fragment only once. A tab outside the two enum cases gets null.
            VenueTab tab = VenueTab.values()[position];
            switch (tab) {
                case EVENTS:
                    if (eventsFragment == null) {
                        VenueEventsFragment fragment = new VenueEventsFragment();
                        Bundle bundle = new Bundle();
                        // venueId is unboxed here, so it must already be set when the pager first
                        // asks for this page.
                        bundle.putInt("arg_venue_id", venueId);
                        fragment.setArguments(bundle);
                        eventsFragment = fragment;
                    }
                    return eventsFragment;
                case INFO:
                    if (infoFragment == null) {
                        // The info fragment gets no arguments.
                        infoFragment = new VenueInfoFragment();
                    }
                    return infoFragment;
            }
            return null;
        }
    }

    /**
     * The declaration order sets both the number of pages and their order, EVENTS first and INFO
     * second.
     */
    public enum VenueTab {
        EVENTS(R.string.events),
        INFO(R.string.info);

        public final int titleResId;

        VenueTab(int titleResId) {
            this.titleResId = titleResId;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    public void openFullScreenImage(ArrayList<String> images, int position) {
        // The list and start position are passed on, so the full-screen pager opens on the image
        // that was tapped.
        this.startActivity(FullScreenImagePagerActivity.createIntentAtPosition(this, images, position));
    }

    /**
     * Needs venue and imageUrls from bindVenue and a slider from initSliderView. A status of
     * CLOSED_TEMP or CLOSED_PERM counts as closed and makes the images grayscale.
     */
    public final void loadImages() {
        progress.setVisibility(View.GONE);
        boolean closedTemp = "CLOSED_TEMP".equals(venue.getStatus().getValue());
        boolean closedPerm = "CLOSED_PERM".equals(venue.getStatus().getValue());
        boolean isClosed = closedTemp || closedPerm;

        // Exactly one URL uses the single drawee and hides the slider. Any other count, including
        // zero, goes to the slider, which then gets one slide per URL.
        if (imageUrls.size() == 1) {
            sliderView.setVisibility(View.GONE);
            singleClubImage.setVisibility(View.VISIBLE);

            if (isClosed) {
                ColorMatrix matrix = new ColorMatrix();
                // A saturation of 0 removes all color, so a closed venue's image is shown in
                // grayscale.
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                singleClubImage.setColorFilter(filter);
            }
            String url = imageUrls.get(0);
            // The image is decoded at about the screen width by the list image height, rather than
            // at its full size.
            int desiredWidth = ScreenUtils.getScreenWidth(singleClubImage.getContext());
            int desiredHeight = ScreenUtils.getPxForDimen(VenueDetailsActivity.this, R.dimen.list_club_image_height);

            AbstractDraweeControllerBuilder imageControllerBuilder = Fresco.newDraweeControllerBuilder();
            // Transition names exist only from Lollipop on, so the shared element setup is guarded
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                singleClubImage.setTransitionName(getString(R.string.transition_club_image));
                setSharedElementTransitions();
            }
            imageControllerBuilder.setControllerListener(new ControllerListener<ImageInfo>() {
                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    // The top gradient fades in once the final image is set. Failures and
                    // intermediate images leave it hidden.
                    animateTopGradient(VenueDetailsActivity.this);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }

                @Override
                public void onRelease(String id) {
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                }

                @Override
                public void onSubmit(String id, Object callerContext) {
                }
            });
            singleClubImage.setOnClickListener((view) -> {
                // A copy of the list goes to the full-screen viewer, which always starts at
                // position 0 since there is only one image.
                ArrayList<String> imageList = new ArrayList<>(imageUrls);
                openFullScreenImage(imageList, 0);
            });

            // A one-element array is built and only its first request is used.
            ImageRequest[] requests = {
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setResizeOptions(new ResizeOptions(desiredWidth, desiredHeight))
                        .build()
            };

            imageControllerBuilder.setImageRequest(requests[0]);
            // Passing the old controller lets Fresco reuse it instead of building one from
            // scratch.
            imageControllerBuilder.setOldController(singleClubImage.getController());

            AbstractDraweeController controller = imageControllerBuilder.build();
            singleClubImage.setController(controller);
        } else {
            sliderView.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            for (int i = 0; i < imageUrls.size(); i++) {
                SliderImageItem animationTitleView;
                String url = imageUrls.get(i);
                // Only the first slide gets the transition name and a load listener. When that
                // slide finishes loading, successfully or not, the gradient fades in and
                // auto-cycling starts.
                if (i == 0) {
                    animationTitleView = new SliderImageItem(this, R.layout.slider_image, getString(R.string.transition_club_image));
                    animationTitleView.closed = isClosed;
                    setSharedElementTransitions();
                    BaseSliderView.ImageLoadListener listener = new BaseSliderView.ImageLoadListener() {
                        @Override
                        public void onEnd(boolean success, BaseSliderView target) {
                            animateTopGradient(VenueDetailsActivity.this);
                            sliderView.startAutoCycle(2000L, 4000L, true);
                        }

                        @Override
                        public void onStart(BaseSliderView target) {
                        }
                    };
                    animationTitleView.loadListeners.add(listener);
                } else {
                    animationTitleView = new SliderImageItem(this, R.layout.slider_image);
                    // Every slide carries the closed flag, so all of them can be shown in
                    // grayscale for a closed venue.
                    animationTitleView.closed = isClosed;
                }
                animationTitleView.image(url).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(view -> {
                    ArrayList<String> imageList = new ArrayList<>(imageUrls);
                    // Opens the full-screen viewer at whichever slide is showing when it is
                    // tapped.
                    openFullScreenImage(imageList, sliderView.getCurrentPosition());
                });
                sliderView.addSlider(animationTitleView);
            }
        }
    }

    /**
     * Fades the top gradient from fully transparent to opaque over 400 ms.
     */
    public static void animateTopGradient(VenueDetailsActivity act) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(act.topGradient, "translationY", -300f, 0f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(act.topGradient, "alpha", 0, 1).setDuration(400);
        fadeIn.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void setSharedElementTransitions() {
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setInterpolator(new DecelerateInterpolator());
        changeBounds.setDuration(200);
        getWindow().setSharedElementEnterTransition(changeBounds);

        ChangeBounds changeBoundsExit = new ChangeBounds();
        changeBoundsExit.setInterpolator(new AccelerateInterpolator());
        changeBoundsExit.setDuration(50);
        getWindow().setSharedElementExitTransition(changeBoundsExit);
    }

    /**
     * Fills the overlay and badge and pushes the venue to venueSubject subscribers. It then shows
     * a redirect notice if needed, rebuilds imageUrls and refreshes the menu so that share and
     * favorite can appear.
     */
    public final void bindVenue(Venue target) {
        venueInfoOverlayView.setVenue(target);
        badgeView.updateBadge(target.getStatus(), target.isNew());
        venueSubject.onNext(target);

        if (target.getRedirectVenue() != null) {
            // An indefinite snackbar appears when the venue points to a redirect venue. Its action
            // opens that venue and finishes this screen.
            Snackbar s = Snackbar.make(findViewById(android.R.id.content), getString(R.string.x_is_now_y, target.getName(), target.getRedirectVenue().getName()), Snackbar.LENGTH_INDEFINITE);
            s.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.lighter_blue));
            int actionTextColor = ContextCompat.getColor(this, android.R.color.white);
            // Reaches into the snackbar's first child to color its action text white, so this
            // depends on the Material snackbar's view layout.
            SnackbarContentLayout view = (SnackbarContentLayout) ((ViewGroup) s.getView()).getChildAt(0);
            TextView tv = view.getActionView();
            tv.setTextColor(actionTextColor);
            s.setAction(R.string.view_action, (view_)-> {
                startActivity(VenueDetailsActivity.createIntent(this, target.getRedirectVenue()));
                finish();
            });
            s.show();
        }

        // A new list is built each time, so loadImages sees only this venue's URLs.
        imageUrls = new ArrayList<>();
        imageUrls.addAll(target.getImageUrls());

        updateMenu();
    }
}
