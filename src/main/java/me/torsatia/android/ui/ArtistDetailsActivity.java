package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.core.AppComponent;
import app.common.core.AppRepository;
import app.common.core.databinding.ArtistActivityBinding;
import app.common.core.databinding.viewmodel.ArtistViewModel;
import app.common.core.ui.ArtistEventsFragment;
import app.common.core.ui.ArtistTabFragment;
import app.common.core.ui.BaseActivity2;
import me.torsatia.android.util.BundleUtils;

import b.l.g_2;
import b.n.a.h_2;
import b.n.a.m_2;
import b.q.w;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import h.a.b.e_2;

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
public class ArtistDetailsActivity extends BaseActivity2 implements ArtistTabFragment.Factory {

    /**
     * The intent carries either a full Artist under its canonical class name or just this id. When
     * both are present, the full Artist wins.
     */
    public static final String KEY_ARTIST_ID = "extra_artist_id";
    public static final String KEY_PREV_EVENT_ID = "prev_event_id";

    @Inject public AppRepository dataManager;
    @Inject public FirebaseAnalytics analytics;

    @BindView(R.id.viewpager) public ViewPager viewPager;
    @BindView(R.id.tab_layout) public TabLayout tabLayout;

    public String artistId;
    /**
     * -1 means no previous event. The value is passed unchanged to the events tab.
     */
    public int prevEventId = -1;

    // Republishes the loaded artist to the tab fragments.
    public h.c.b0.c_2<Artist> artistSubject = h.c.b0.c_2.j();

    public static void share(ArtistDetailsActivity activity, Artist artist) {
        activity.shareArtist(artist);
    }

    public final void shareArtist(Artist artist) {
        // The path, e.g. "artists/42", is used both as the Branch object id and as $deeplink_path,
        // so the link opens the same route.
        String path = "artists/" + artist.getId();
        BranchUniversalObject object = new BranchUniversalObject().a(path).d(artist.getName()).b(artist.getDescription())
                .c(artist.getImageUrl()).a(BranchUniversalObject.b_2.PUBLIC);
        // user_id is an empty string when there is no current user.
        String userId = !dataManager.getCurrentUser().isEmpty()
                ? String.valueOf(dataManager.getCurrentUser().get().getId()) : "";
        object.a(this,
                new LinkProperties().a("android").b("sharing").a("user_id", userId).a("$desktop_url", artist.getUrl())
                        .a("$deeplink_path", path), new h.a.b.c_2.c_3() {
            @Override
            public void a(String url, e_2 error) {
                // On error nothing happens: no share sheet and no analytics event.
                if (error == null) {
                    Log.i("Nightlife", "got my Branch link to share: " + url);
                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", "artist");
                    bundle.putString("value", String.valueOf(artist.getId()));
                    ArtistDetailsActivity.this.analytics.a("share", bundle);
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
        // The key must match the hasExtra check in onCreate.
        intent.putExtra(Artist.class.getCanonicalName(), n.c.d_2.a(artist));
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


        AppComponent c = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        appRepository = c.repositoryProvider.get();
        dataManager = c.repositoryProvider.get();
        analytics = c.analyticsProvider.get();


        ArtistViewModel vm;
        ArtistActivityBinding binding = g_2.a(this, R.layout.activity_artist);
        ButterKnife.bind(this);

        // initialize viewmodel
        vm = w.a(this).a(ArtistViewModel.class);
        // With neither extra present, cached keeps this initial value and artistId stays null.
        h.c.d_2<Artist> cached = h.c.d_2.h();

        // If no artist, but we have an artist id, grab it from the API.
        if (getIntent() != null) {
            if (getIntent().hasExtra(Artist.class.getCanonicalName())) {
                // The artist's own id is used even if a KEY_ARTIST_ID extra is also present.
                Artist artist = (Artist) BundleUtils.getParcelExtra(Artist.class, getIntent());
                artistId = artist.getId();
                cached = dataManager.api.getArtist(artistId).d(artist);
            } else if (getIntent().hasExtra(KEY_ARTIST_ID)) {
                artistId = getIntent().getStringExtra(KEY_ARTIST_ID);
                cached = dataManager.api.getArtist(artistId);
            }

            // Read whichever artist extra was present.
            prevEventId = getIntent().getIntExtra(KEY_PREV_EVENT_ID, -1);
        }

        // Reassigned before vm.init, so the view model receives the wrapped stream rather than the
        // bare API call.
        cached = cached.c((h.c.w.d_2<Artist>) artist -> {
            artistSubject.a(artist);
        });

        vm.init(dataManager, analytics, artistId, cached);
        vm.setListener(new ArtistViewModel.Listener() {});
        a(binding.toolbar);
        binding.setViewModel(vm);

        // Guarded because x() can return null here.
        if (x() != null)
            x().d(true);

        // Setup tab and viewpager
        ArtistPagerAdapter pagerAdapter = new ArtistPagerAdapter(this, r());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


        Bundle bundle = new Bundle();
        // String.valueOf turns a null artistId into "null" instead of throwing.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(artistId));
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "artist");
        analytics.a(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public h.c.b0.c_2<Artist> getArtistSubject() {
        return artistSubject;
    }


    /**
     * One page per ArtistTab, in enum order. Fragments are kept in fields so each page is built
     * once.
     */
    public class ArtistPagerAdapter extends m_2 {

        public ArtistInfoFragment infoFragment;
        public ArtistEventsFragment eventsFragment;

        public ArtistPagerAdapter(Context context, h_2 fm) {
            super(fm);
        }

        @Override
        public int c() {
            // The page count follows the enum, so adding a tab also needs a case in both switches
            // below.
            return ArtistTab.values().length;
        }

        @Override
        public CharSequence a(int position) {
            return getString(ArtistTab.values()[position].getTitleResId());
        }

        // Keeps the fragments restored by the pager in sync with the cached ones.
        @Override
        public Object a(ViewGroup container, int position) {
            // position must be within 0..values().length - 1, otherwise values()[position] throws.
            ArtistTab which = ArtistTab.values()[position];
            Object item = super.a(container, position);
            switch (which) {
                case EVENTS:
                    // The casts assume the EVENTS page is an ArtistEventsFragment and the INFO
                    // page an ArtistInfoFragment, matching what b() creates.
                    eventsFragment = (ArtistEventsFragment) item;
                    break;
                case INFO:
                    infoFragment = (ArtistInfoFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public Fragment b(int position) {
            ArtistTab which = ArtistTab.values()[position];
            switch (which) {
                case EVENTS:
                    // Arguments are set only on first creation. artistId and prevEventId are
                    // already set by onCreate before the adapter is built.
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
                        // The info tab takes no arguments.
                        infoFragment = new ArtistInfoFragment();
                    }
                    return infoFragment;
                default:
                    // Not reached while the switch covers every ArtistTab.
                    return null;
            }
        }
    }

    /**
     * Constant order is tab order, because positions index into values().
     */
    public enum ArtistTab {
        EVENTS(R.string.events),
        INFO(R.string.info);

        public final int titleResId;

        ArtistTab(int titleResId) {
            this.titleResId = titleResId;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }


}
