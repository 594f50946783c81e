/*
 * Shows one event list in two tabs, Events and Info, and hands out a shared BehaviorProcessor
 * through getEventListSubject. The list is either fetched from the API by id or unwrapped directly
 * from a Parceler extra, and the id extra wins when both are present. The loaded list is pushed
 * into the processor, whose subscription is held by the view model's disposables. The pager
 * adapter caches its two fragments and refreshes that cache whenever the pager instantiates a
 * page.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Flowable;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.databinding.EventListBinding;
import me.torsatia.android.ui.viewmodel.EventListViewModel;
import me.torsatia.android.ui.AppActivity;
import me.torsatia.android.ui.EventListEventsFragment;
import me.torsatia.android.ui.EventListHost;
import me.torsatia.android.ui.EventListInfoFragment;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.EventList;
import me.torsatia.lib.api.Filters;

public class EventListActivity extends AppActivity implements EventListHost.EventListSupplier {

    @Inject
    public AppRepository repository;
    @Inject
    public FirebaseAnalytics firebaseAnalytics;

    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;

    /**
     * Keeps only the latest list and replays it to each new subscriber, so a tab that subscribes
     * after loading still receives it. Until then, subscribers see nothing.
     */
    public BehaviorProcessor<EventList> eventListSubject = BehaviorProcessor.create();

    public static Intent createIntent(Context context, String eventListId) {
        Intent intent = new Intent(context, EventListActivity.class);
        intent.putExtra("EXTRA_EVENT_LIST_ID", eventListId);
        return intent;
    }

    public static Intent createIntentFromList(Context context, EventList list) {
        Intent intent = new Intent(context, EventListActivity.class);
        intent.putExtra(EventList.class.getCanonicalName(), org.parceler.Parcels.wrap(list));
        return intent;
    }

    @Override
    public BehaviorProcessor<EventList> getEventListSubject() {
        return eventListSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        // Sets both the base class's repository and this class's own field, which hides it, from
        // the provider.
        super.repository = appComponent.repositoryProvider.get();
        repository = appComponent.repositoryProvider.get();
        firebaseAnalytics = appComponent.analyticsProvider.get();

        EventListBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_event_list);
        // ButterKnife.bind needs the content view set just above to find tab_layout and viewpager.
        ButterKnife.bind(this);

        EventListViewModel viewModel = ViewModelProviders.of(this).get(EventListViewModel.class);

        Flowable<EventList> eventListObservable;
        // The id extra wins when present; otherwise the Parceler-wrapped list is unwrapped and
        // emitted at once.
        if (getIntent().hasExtra("EXTRA_EVENT_LIST_ID")) {
            String eventListId = getIntent().getStringExtra("EXTRA_EVENT_LIST_ID");
            eventListObservable = repository.api.getEventList(eventListId);
        } else {
            EventList eventList = org.parceler.Parcels.unwrap(getIntent().getParcelableExtra(EventList.class.getCanonicalName()));
            eventListObservable = Flowable.just(eventList);
        }
        binding.collapsingToolbar.setTitle(" ");

        // Loading runs on the io scheduler, and with no observeOn, onNext reaches the processor on
        // that thread. A failure is only logged, so the processor then never gets a value. The
        // disposable is handed to the view model.
        viewModel.addDisposable(eventListObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((list) -> {
            eventListSubject.onNext((EventList) list);
        }, (throwable) -> {
            android.util.Log.e("EventListActivity", "Failed to load event list", throwable);
        }));

        binding.setViewModel(viewModel);

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The adapter is built after the subscription starts, so tab fragments may be created
        // before the list arrives.
        EventPagerAdapter pagerAdapter = new EventPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Declaration order is the tab order, EVENTS at position 0 and INFO at 1, because the adapter
     * indexes values() by position.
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

    /**
     * Caches the two fragments so that getItem hands back the same instances.
     */
    public class EventPagerAdapter extends FragmentPagerAdapter {
        public EventListInfoFragment infoFragment;
        public EventListEventsFragment eventsFragment;

        public EventPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EventListTab tab = EventListTab.values()[position];
            Object obj = super.instantiateItem(container, position);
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

        @Override
        public Fragment getItem(int i) {
            EventListTab tab = EventListTab.values()[i];
            switch (tab) {
                case EVENTS:
                    // The events fragment gets an argument bundle whose Filters entry is
                    // explicitly null.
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
                // Not reached, because values() indexing throws first for any position past INFO.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Two tabs, one per enum constant.
            return EventListTab.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            EventListTab tab = EventListTab.values()[position];
            return getString(tab.getTitleResId());
        }
    }
}
