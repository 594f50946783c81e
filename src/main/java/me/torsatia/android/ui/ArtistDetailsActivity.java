/*
 * Shows an artist in two tabs, events and info, and lets the user share a link to the artist. The
 * screen starts either from a full Artist parcel or from an id alone. With a parcel, that artist
 * is emitted first and then refreshed from the API; with an id, only the API result arrives. Every
 * emitted artist is pushed into a BehaviorProcessor that the tab fragments read through the
 * ArtistTabFragment.Factory interface, so a tab created late still gets the latest artist. The
 * same stream is handed to ArtistViewModel, whose share callback builds a Branch short link and
 * opens a share intent.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.databinding.ArtistActivityBinding;
import me.torsatia.android.ui.viewmodel.ArtistViewModel;
import me.torsatia.android.util.BundleUtils;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.BranchError;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import javax.inject.Inject;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.util.LinkUtils;
import me.torsatia.lib.api.Artist;

/**
 * Artist details
 */
public class ArtistDetailsActivity extends AppActivity implements ArtistTabFragment.Factory {

    /**
     * Intent extra holding only the artist id, used when no Artist parcel is supplied.
     */
    public static final String KEY_ARTIST_ID = "extra_artist_id";
    /**
     * Optional extra, read with a default of -1 and passed on to the events tab's arguments.
     */
    public static final String KEY_PREV_EVENT_ID = "prev_event_id";

    @Inject public AppRepository dataManager;
    @Inject public FirebaseAnalytics analytics;

    @BindView(R.id.viewpager) public ViewPager viewPager;
    @BindView(R.id.tab_layout) public TabLayout tabLayout;

    public String artistId;
    /**
     * -1 means no previous event; the value stays -1 when the intent lacks KEY_PREV_EVENT_ID.
     */
    public int prevEventId = -1;

    // Republishes the loaded artist to the tab fragments.
    public io.reactivex.processors.BehaviorProcessor<Artist> artistSubject = io.reactivex.processors.BehaviorProcessor.create();

    /**
     * Static entry point used by the view model listener; it only forwards to shareArtist.
     */
    public static void share(ArtistDetailsActivity activity, Artist artist) {
        activity.shareArtist(artist);
    }

    public final void shareArtist(Artist artist) {
        // One path string serves as both the canonical identifier and the deep link path; for
        // example, artist id 42 gives "artists/42".
        String path = "artists/" + artist.getId();
        BranchUniversalObject object = new BranchUniversalObject().setCanonicalIdentifier(path).setTitle(artist.getName()).setContentDescription(artist.getDescription())
                .setContentImageUrl(artist.getImageUrl()).setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        // An empty user_id is sent when no user details are stored. The details are read twice:
        // once to test for them and once to take the id.
        String userId = !dataManager.getUserDetails().isEmpty()
                ? String.valueOf(dataManager.getUserDetails().get().getId()) : "";
        object.generateShortUrl(this,
                new LinkProperties().setChannel("android").setFeature("sharing").addControlParameter("user_id", userId).addControlParameter("$desktop_url", artist.getUrl())
                        .addControlParameter("$deeplink_path", path), new io.branch.referral.Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // On failure nothing happens: no analytics event is logged and no share sheet
                // opens.
                if (error == null) {
                    Log.i("Nightlife", "got my Branch link to share: " + url);
                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", "artist");
                    bundle.putString("value", String.valueOf(artist.getId()));
                    ArtistDetailsActivity.this.analytics.logEvent("share", bundle);
                    // The share event is logged before the text-share intent carrying the
                    // generated URL is started.
                    ArtistDetailsActivity.this.startActivity(LinkUtils.genericShareTextIntent(url));
                }
            }
        });
    }

    /**
     * Creates a new intent from the provided artist object.
     */
    public static Intent newIntent(Context ctx, Artist artist) {
        Intent intent = new Intent(ctx, ArtistDetailsActivity.class);
        // The artist is wrapped with Parceler under the class's canonical name, which is the key
        // onCreate checks to recognise this form.
        intent.putExtra(Artist.class.getCanonicalName(), org.parceler.Parcels.wrap(artist));
        return intent;
    }

    public static Intent newIntent(Context packageContext, String artistId) {
        Intent intent = new Intent(packageContext, ArtistDetailsActivity.class);
        intent.putExtra(KEY_ARTIST_ID, artistId);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // These dependencies must be in place before vm.init receives them and before the
        // analytics event at the end of onCreate.
        AppComponent c = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        repository = c.repositoryProvider.get();
        dataManager = c.repositoryProvider.get();
        analytics = c.analyticsProvider.get();


        ArtistViewModel vm;
        // DataBindingUtil.setContentView inflates the layout and returns its binding.
        // ButterKnife.bind must come after it so that viewPager and tabLayout can be found.
        ArtistActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_artist);
        ButterKnife.bind(this);

        // initialize viewmodel
        vm = ViewModelProviders.of(this).get(ArtistViewModel.class);
        // Empty by default. With no intent, or with neither extra, the stream completes without an
        // artist and artistId stays null.
        io.reactivex.Flowable<Artist> cached = io.reactivex.Flowable.empty();

        // If no artist, but we have an artist id, grab it from the API.
        if (getIntent() != null) {
            // When both extras are present, the parcel form takes precedence over the id form.
            if (getIntent().hasExtra(Artist.class.getCanonicalName())) {
                Artist artist = (Artist) BundleUtils.getParcelExtra(Artist.class, getIntent());
                artistId = artist.getId();
                // startWith makes the parceled artist the first emission, so the screen can render
                // before the API's copy replaces it.
                cached = dataManager.api.getArtist(artistId).startWith(artist);
            } else if (getIntent().hasExtra(KEY_ARTIST_ID)) {
                artistId = getIntent().getStringExtra(KEY_ARTIST_ID);
                cached = dataManager.api.getArtist(artistId);
            }

            prevEventId = getIntent().getIntExtra(KEY_PREV_EVENT_ID, -1);
        }

        // doOnNext fires only while cached has a subscriber. This class never subscribes itself;
        // it hands the stream to vm.init.
        cached = cached.doOnNext((io.reactivex.functions.Consumer<Artist>) artist -> {
            artistSubject.onNext(artist);
        });

        vm.init(dataManager, analytics, artistId, cached);
        vm.setListener(new ArtistViewModel.Listener() {
            @Override
            public void onShare(Artist artist) {
                share(ArtistDetailsActivity.this, artist);
            }
        });
        setSupportActionBar(binding.toolbar);
        binding.setViewModel(vm);

        // Guarded because getSupportActionBar() can return null here.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setup tab and viewpager
        ArtistPagerAdapter pagerAdapter = new ArtistPagerAdapter(this, getSupportFragmentManager());
        // Pages come from ArtistPagerAdapter, and setupWithViewPager then builds one tab per page
        // using getPageTitle.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


        Bundle bundle = new Bundle();
        // String.valueOf turns a null artistId into "null" rather than failing.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(artistId));
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "artist");
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public io.reactivex.processors.BehaviorProcessor<Artist> getArtistSubject() {
        return artistSubject;
    }


    /**
     * Inner class that reads the activity's artistId and prevEventId when building the events
     * fragment, and uses its getString for tab titles.
     */
    public class ArtistPagerAdapter extends FragmentPagerAdapter {

        public ArtistInfoFragment infoFragment;
        public ArtistEventsFragment eventsFragment;

        public ArtistPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // There is one page per ArtistTab constant, and enum order fixes the page order:
            // position 0 is EVENTS and position 1 is INFO.
            return ArtistTab.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(ArtistTab.values()[position].getTitleResId());
        }

        // Keeps the fragments restored by the pager in sync with the cached ones.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ArtistTab which = ArtistTab.values()[position];
            // The superclass may return a fragment restored by the fragment manager without
            // calling getItem, so the switch below records whichever instance is actually used.
            Object item = super.instantiateItem(container, position);
            switch (which) {
                case EVENTS:
                    // The casts assume the EVENTS page is an ArtistEventsFragment and the INFO
                    // page an ArtistInfoFragment, matching what getItem() creates.
                    eventsFragment = (ArtistEventsFragment) item;
                    break;
                case INFO:
                    infoFragment = (ArtistInfoFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            ArtistTab which = ArtistTab.values()[position];
            switch (which) {
                case EVENTS:
                    // The fragment is created once per adapter and reused. artistId and
                    // prevEventId are copied into its arguments at creation, so later changes to
                    // them do not reach it.
                    if (eventsFragment == null) {
                        ArtistEventsFragment fragment = new ArtistEventsFragment();
                        Bundle args = new Bundle();
                        args.putString("arg_artist_id", artistId);
                        args.putInt("prev_event_id", prevEventId);
                        fragment.setArguments(args);
                        eventsFragment = fragment;
                    }
                    return eventsFragment;
                case INFO:
                    if (infoFragment == null) {
                        // The info fragment gets no arguments; its artist arrives through
                        // getArtistSubject().
                        infoFragment = new ArtistInfoFragment();
                    }
                    return infoFragment;
                default:
                    // This branch is not reached while positions stay within the two enum
                    // constants.
                    return null;
            }
        }
    }

    public enum ArtistTab {
        EVENTS(R.string.events),
        INFO(R.string.info);

        /**
         * String resource id of the tab title, resolved by getPageTitle.
         */
        public final int titleResId;

        ArtistTab(int titleResId) {
            this.titleResId = titleResId;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }


}
