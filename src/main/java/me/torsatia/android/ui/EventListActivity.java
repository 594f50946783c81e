package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import b.l.g_2;
import b.n.a.h_2;
import b.n.a.m_2;
import b.q.w;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import h.c.b0.c_2;
import h.c.d_2;

import javax.inject.Inject;

import app.main.core.AppComponent;
import app.main.core.AppRepository;
import app.main.core.databinding.EventListBinding;
import app.main.core.databinding.viewmodel.EventListViewModel;
import app.main.core.screens.BaseActivity2;
import app.main.core.screens.EventListEventsFragment;
import app.main.core.screens.EventListHost;
import app.main.core.screens.EventListInfoFragment;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.EventList;
import me.torsatia.lib.api.Filters;

/**
 * Shows an event list in two tabs, events and info. The list is loaded by id from the API or taken
 * from the intent, then published on eventListSubject.
 */
public class EventListActivity extends BaseActivity2 implements EventListHost.EventListSupplier {

    @Inject
    public AppRepository repository;
    @Inject
    public FirebaseAnalytics firebaseAnalytics;

    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;

    /**
     * Hosted fragments reach the loaded list only through this subject, via getEventListSubject.
     */
    public c_2<EventList> eventListSubject = c_2.j();

    public static Intent createIntent(Context context, String eventListId) {
        Intent intent = new Intent(context, EventListActivity.class);
        intent.putExtra("EXTRA_EVENT_LIST_ID", eventListId);
        return intent;
    }

    public static Intent createIntentFromList(Context context, EventList list) {
        Intent intent = new Intent(context, EventListActivity.class);
        intent.putExtra(EventList.class.getCanonicalName(), n.c.d_2.a(list));
        return intent;
    }

    @Override
    public c_2<EventList> getEventListSubject() {
        return eventListSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        appRepository = appComponent.repositoryProvider.get();
        repository = appComponent.repositoryProvider.get();
        firebaseAnalytics = appComponent.analyticsProvider.get();

        EventListBinding binding = g_2.a(this, R.layout.activity_event_list);
        ButterKnife.bind(this);

        EventListViewModel viewModel = w.a(this).a(EventListViewModel.class);

        d_2<EventList> eventListObservable;
        // If both extras are present, the id extra wins and the list is fetched from the API.
        if (getIntent().hasExtra("EXTRA_EVENT_LIST_ID")) {
            String eventListId = getIntent().getStringExtra("EXTRA_EVENT_LIST_ID");
            eventListObservable = repository.apiClient.getEventList(eventListId);
        } else {
            EventList eventList = n.c.d_2.a(getIntent().getParcelableExtra(EventList.class.getCanonicalName()));
            eventListObservable = d_2.e(eventList);
        }
        binding.collapsingToolbar.setTitle(" ");

        // The subscription is handed to the view model rather than this activity.
        viewModel.addDisposable(eventListObservable.b(h.c.c0.b_2.b()).c((list) -> {
            eventListSubject.a((EventList) list);
        }));

        binding.setViewModel(viewModel);

        a(binding.toolbar);
        if (x() != null) {
            x().d(true);
        }
        EventPagerAdapter pagerAdapter = new EventPagerAdapter(this, r());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Tab position follows declaration order: 0 is EVENTS, 1 is INFO. Reordering the constants
     * reorders both the pages and their titles.
     */
    public enum EventListTab {
        EVENTS(R.string.events),
        INFO(R.string.info);

        public final int titleResId;

        EventListTab(int titleResId) {
            this.titleResId = titleResId;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    public class EventPagerAdapter extends m_2 {
        public EventListInfoFragment infoFragment;
        public EventListEventsFragment eventsFragment;

        public EventPagerAdapter(Context context, h_2 fm) {
            super(fm);
        }

        /**
         * Caches whatever instance super returns for the position, so the fields match the
         * fragment actually in use.
         */
        @Override
        public Object a(ViewGroup container, int position) {
            EventListTab tab = EventListTab.values()[position];
            Object obj = super.a(container, position);
            switch (tab) {
                case EVENTS:
                    eventsFragment = (EventListEventsFragment) obj;
                    break;
                case INFO:
                    infoFragment = (EventListInfoFragment) obj;
                    break;
            }
            return obj;
        }

        /**
         * Creates each tab's fragment once and reuses the cached one after that.
         */
        @Override
        public Fragment b(int i) {
            EventListTab tab = EventListTab.values()[i];
            switch (tab) {
                case EVENTS:
                    if (eventsFragment == null) {
                        EventListEventsFragment fragment = new EventListEventsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Filters.class.getCanonicalName(), null);
                        fragment.setArguments(bundle);
                        eventsFragment = fragment;
                    }
                    return eventsFragment;
                case INFO:
                    if (infoFragment == null) {
                        infoFragment = new EventListInfoFragment();
                    }
                    return infoFragment;
                // Not reached: positions run from 0 to values().length - 1, and the switch covers
                // both constants.
                default:
                    return null;
            }
        }

        @Override
        public int c() {
            return EventListTab.values().length;
        }

        @Override
        public CharSequence a(int position) {
            EventListTab tab = EventListTab.values()[position];
            return getString(tab.getTitleResId());
        }
    }
}
