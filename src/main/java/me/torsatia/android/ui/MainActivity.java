/*
 * Hosts the app's five-tab main screen: a ViewPager backed by MainPagerAdapter, bound to a
 * TabLayout whose tabs get custom icon, title and badge views, and a toolbar whose header switches
 * between a plain title and a city-picker view for the selected page. onCreate builds the toolbar,
 * pager and tabs, then calls onTabSelected once so headerState exists before onResume applies it.
 * On each resume the activity takes navigation extras from its intent (shortcut screens, deep link
 * paths, referrer strings, event or venue ids) and routes them through the open methods, and it
 * subscribes to repository RxJava streams for the session, the selected city and user details.
 * Branch links arriving in onStart go through linkCallback into the same open methods. A debug
 * options menu changes the API base URL and several repository flags at runtime.
 */
package me.torsatia.android.ui;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.wooplr.spotlight.prefs.PreferencesManager;
import com.wooplr.spotlight.utils.SpotlightSequence;

import io.branch.referral.BranchError;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.ui.AppActivity;
import me.torsatia.android.ui.BaseFragment;
import me.torsatia.android.ui.BaseFragment.PageTitle;
import me.torsatia.android.ui.CityUserObserver;
import me.torsatia.android.ui.LocationRefreshObserver;
import me.torsatia.android.ui.SearchListener;
import me.torsatia.android.ui.SelectedCityObserver;
import me.torsatia.android.ui.SessionRefreshObserver;
import me.torsatia.android.ui.TabSelectionListener;
import me.torsatia.android.ui.TitledScreen;
import me.torsatia.android.ui.UpcomingBookingsFragment;
import me.torsatia.android.ui.UserProfileObserver;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.util.GsonHelper;
import me.torsatia.android.util.LinkUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.Filters;
import me.torsatia.lib.api.Rank;
import me.torsatia.lib.api.UserDetails;

import org.json.JSONObject;

/**
 * Implements the bookings and settings fragment listeners and SearchListener, which arrive as
 * onSignInRequested, onLogout and setSearchActive below.
 */
public class MainActivity extends AppActivity implements
        BookingsFragment.Listener, SearchListener,
        SettingsFragment.Listener {

    /**
     * value must equal the constant's position in declaration order. Pager positions become tabs
     * through Tab.values()[position], while selectTab goes the other way through getValue, so
     * reordering constants or changing a value would put the two out of step.
     */
    public enum Tab {
        DISCOVER(0,
                R.string.discover,
                R.drawable.ic_explore_white_48dp),
        EVENTS(1,
                R.string.nav_events,
                R.drawable.ic_event_white_48dp),
        VENUES(2,
                R.string.nav_clubs,
                R.drawable.ic_location_on_white_48dp),
        BOOKINGS(3,
                R.string.nav_my_bookings,
                R.drawable.ic_receipt_white_48dp),
        ACCOUNT(4,
                R.string.nav_account,
                R.drawable.ic_account_circle_white_36dp);

        public final int value;
        public final int titleResId;
        public final int iconResId;

        Tab(int value, int titleResId, int iconResId) {
            this.value = value;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public int getValue() {
            return value;
        }
    }

    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;

    @BindView(R.id.viewpager)
    public ViewPager viewpager;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;

    @Inject
    public AppRepository dataManager;
    @Inject
    public Gson gson;
    @Inject
    public FirebaseAnalytics analytics;

    /**
     * Starts as EVENTS but is overwritten by the onTabSelected call in onCreate. After
     * construction, only onTabSelected assigns it in this class; selectTab does not.
     */
    public Tab currentTab = Tab.EVENTS;
    /**
     * Set to the newly selected position in onTabSelected and written to the debug log there.
     */
    public int previousTabPosition = currentTab.value;
    /**
     * Set when request code 101 returns RESULT_OK. Both the onboarding screen and the city picker
     * use 101, so either can set it. While it is true, onResume skips the combined user-details
     * and city fetch.
     */
    public boolean hasActivityResult = false;
    /**
     * Set when checkStartupState asks for location permission, and it likewise stops onResume from
     * starting the user-details and city fetch.
     */
    public boolean permissionRequested = false;
    /**
     * Null until the first onTabSelected. applyHeader reads its kind without a null check, so
     * onCreate selects a tab before onResume can run.
     */
    public PageTitle headerState;

    /**
     * Shared by the location refresh and openCityOnTab. Code here that dismisses it also sets it
     * back to null, and onDestroy cancels any dialog still showing.
     */
    public ProgressDialog progressDialog;

    @BindView(R.id.main_layout)
    public CoordinatorLayout mainLayout;

    public AlertDialog dialogBuilder;
    public MainPagerAdapter pagerAdapter;
    @BindView(R.id.the_toolbar)
    public Toolbar toolbar;


    /**
     * Onboarding takes priority. The permission prompt is considered only once onboarding has been
     * seen, and not after a stored denial from onRequestPermissionsResult.
     */
    @Override
    public void checkStartupState() {
        super.checkStartupState();

        if (!dataManager.hasSeenOnboarding()) {
            Intent onboardingIntent = new Intent(this, OnboardingActivity.class);
            startActivityForResult(onboardingIntent, 101);
        } else if (!hasLocationPermission() && !dataManager.isLocationPermissionDenied()) {
            permissionRequested = true;
            // Request code 1 is the one onRequestPermissionsResult handles.
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
        }
    }

    /**
     * Needs the custom tab views installed in onCreate, because setBadgeCount looks up badge_text
     * inside tab.getCustomView(). That applies to the account tab's separate layout too.
     */
    public final void updateTabBadges() {
        for(int tabIndex = 0; tabIndex < Tab.values().length; tabIndex++) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null) {
                pagerAdapter.setBadgeCount(tab.getCustomView(), getTabBadgeCount(tabIndex));
            }
        }
    }

    /**
     * Only the account tab carries a count, taken from the repository. Every other tab returns 0,
     * which setBadgeCount turns into a hidden badge. position must lie in 0..4.
     */
    public final int getTabBadgeCount(int position) {
        Tab value = Tab.values()[position];
        if (value.equals(Tab.ACCOUNT)) return dataManager.getAccountBadgeCount();
        return 0;
    }

    /**
     * Both city openers delegate to openCityOnTab, which parses the id and switches to the given
     * tab once the city is found and saved.
     */
    public final void openCityEvents(String cityId) {
        openCityOnTab(cityId, Tab.EVENTS);
    }

    public final void openCityVenues(String cityId) {
        openCityOnTab(cityId, Tab.VENUES);
    }

    /**
     * An empty or non-numeric id is ignored.
     */
    public final void openEvent(String eventIdStr) {
        if (eventIdStr.isEmpty()) return;
        int eventId;
        // Integer.parseInt also throws for values outside int range, so an id such as 3000000000
        // is ignored in the same way.
        try {
            eventId = Integer.parseInt(eventIdStr);
        } catch (NumberFormatException e) {
            return;
        }
        // Moves the pager to Events beneath the details screen, so going back from it lands on the
        // events list.
        if (currentTab != Tab.EVENTS) selectTab(Tab.EVENTS);
        Intent eventIntent = EventDetailsActivity.createIntentWithId(this,
                eventId);
        startActivity(eventIntent);
    }

    /**
     * Unlike openEvent and openVenue, the id is passed on as a string without parsing, and the
     * current tab is left unchanged.
     */
    public final void openEventList(String eventListId) {
        Intent eventListIntent = EventListActivity.createIntent(this, eventListId);
        startActivity(eventListIntent);
    }

    /**
     * An empty or non-numeric id is ignored.
     */
    public final void openVenue(String venueIdStr) {
        if (venueIdStr.isEmpty()) return;
        int venueId;
        try {
            venueId = Integer.parseInt(venueIdStr);
        } catch (NumberFormatException e) {
            return;
        }
        // Same pattern as openEvent: the pager moves to Venues behind the details screen.
        if (currentTab != Tab.VENUES) selectTab(Tab.VENUES);
        Intent venueIntent = VenueDetailsActivity.createIntentForId(this,
                venueId, false);
        startActivity(venueIntent);
    }

    public final void openArtist(String artistIdStr) {
        Intent artistIntent = ArtistDetailsActivity.newIntent(this, artistIdStr);
        startActivity(artistIntent);
    }

    /**
     * The receipt openers pass the id through unchanged to their screens' intent factories.
     */
    public final void openTicketReceipt(String ticketId) {
        Intent receiptIntent = TicketReceiptActivity.createIntentForTicketId(this, ticketId, false);
        startActivity(receiptIntent);
    }

    public final void openTableReceipt(String tableId) {
        Intent receiptIntent =
                TableReceiptActivity.createIntentForTableId(this, tableId, false, true);
        startActivity(receiptIntent);
    }

    public final void openGuestReceipt(String guestId) {
        Intent guestReceiptIntent = GuestListReceiptActivity.newGuestlistIdIntent(this, guestId,
                false);
        startActivity(guestReceiptIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is shared by the onboarding launch and the city picker, so a successful
        // return from either one sets hasActivityResult.
        if (requestCode == 101 && resultCode == RESULT_OK) hasActivityResult = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with MainAppTheme.
        setTheme(R.style.MainAppTheme);
        AppComponent appComponent =
                (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();

        // The @Inject fields are filled here directly from the providers of the application's
        // AppComponent. repository is a field of the superclass.
        this.repository = appComponent.repositoryProvider.get();
        this.dataManager = appComponent.repositoryProvider.get();
        this.gson = appComponent.gsonProvider.get();
        this.analytics = appComponent.analyticsProvider.get();

        setContentView(R.layout.activity_main);
        // Must follow setContentView so the @BindView ids resolve against the inflated layout.
        ButterKnife.bind(this);

        setBackButtonEnabled(false);
        setSupportActionBar(toolbar);

        // These are the same two steps as resetToolbarColor, which the debug menu calls after
        // changing the API URL.
        dataManager.refreshApiClient();
        toolbar.setBackgroundColor(getResources().getColor(R.color.torsatia_default_dark));

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            // This custom view is the city navigator. applyHeader shows it for LOCATION_CHOOSER
            // pages, and showCityTitle writes the city name into its title_tv.
            actionBar.setCustomView(R.layout.action_bar_static_text);
            View actionbarCityNav = actionBar.getCustomView();
            TextView titleTextView = findViewById(R.id.title_tv);
            actionbarCityNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = MainActivity.this;
                    Intent cityIntent = CitySelectionActivity.newIntent(activity);
                    // Uses request code 101, the same as the onboarding launch, so
                    // onActivityResult treats a successful return from either in the same way.
                    startActivityForResult(cityIntent, 101);
                    overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
                }
            });
        }

        // First-run routing happens only on a fresh start, not after recreation, and only for
        // launches without EXTRA_REFERRER and without a logged-in user. On a first launch the
        // welcome screen is shown; otherwise onboarding opens if it has not been seen.
        if (savedInstanceState == null) {
            if (!getIntent().hasExtra(Intent.EXTRA_REFERRER)) {
                if (!dataManager.isLoggedIn()) {
                    if (!dataManager.hasLaunchedBefore()) {
                        showWelcome();
                    } else if (!dataManager.hasSeenOnboarding()) {
                        Intent onboardingIntent = new Intent(this, OnboardingActivity.class);
                        startActivityForResult(onboardingIntent, 101);
                    }
                    // Marks the friends spotlight as already displayed for logged-out users, so
                    // the spotlight library skips that step.
                    new PreferencesManager(this).setDisplayed("FriendsSpotlight");
                }
            }
        }

        // With five pages, a limit of 4 keeps every tab's fragment alive, because no position has
        // more than four pages on either side.
        viewpager.setOffscreenPageLimit(4);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so the custom tab views can only be
        // attached after this call.
        tabLayout.setupWithViewPager(viewpager);

        for (int tabIndex = 0; tabIndex < Tab.values().length; tabIndex++) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null) {
                Context context = tabLayout.getContext();
                // the badge count is read here but not applied to the new tab view
                getTabBadgeCount(tabIndex);
                tab.setCustomView(pagerAdapter.createTabView(context, tabIndex));
            }
        }

        // Called once directly, before the listener is installed, so currentTab, headerState and
        // the app bar elevation are set for the initially selected tab before onResume calls
        // applyHeader.
        onTabSelected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));

        tabLayout.setOnTabSelectedListener(new TabSelectionListener(this));

        // The pager is then moved to Discover, position 0.
        viewpager.setCurrentItem(Tab.DISCOVER.getValue());
        finishSetup();

        if (dataManager.isLoggedIn()) {
            // The subscriber's handlers have empty bodies, so this subscription only triggers the
            // refresh. Its errors are consumed here rather than reaching RxJava's global error
            // handler.
            dataManager.refreshSession()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse userProfileApiResult) {
                        handleResponse();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleResponse() {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        }
    }

    /**
     * Static so the nested dialog listeners can call it with the activity. It repeats the onCreate
     * steps of refreshing the API client and resetting the toolbar colour.
     */
    public static void resetToolbarColor(MainActivity activity) {
        activity.dataManager.refreshApiClient();
        activity.toolbar.setBackgroundColor(
                activity.getResources().getColor(R.color.torsatia_default_dark));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the dialog from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets onResume, which runs after onNewIntent, and onStart's
        // Branch session read the new extras and data.
        setIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu_debug items are handled in onOptionsItemSelected. Returning true makes
        // the menu display.
        getMenuInflater().inflate(R.menu.menu_debug, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Resources resources = getResources();
        GsonHelper gsonHelper = new GsonHelper(resources, gson);

        if (item.getItemId() == R.id.action_override_api_url) {
            // Lets the API base URL be switched between the default, fixed hosts and a custom one
            final CharSequence[] apiUrls = new CharSequence[]{
                    getString(R.string.torsatia_api_url),
                    "https://api.dev.service.example",
                    "https://api.service.example",
                    "CUSTOM"
            };

            // Checked item: 0 when there is no override, 1 or 2 when the override equals the
            // second or third entry, and -1, meaning none checked, for any other override.
            int apiUrlSelected = 0;
            if (dataManager.getApiUrlOverride() != null) {
                if (dataManager.getApiUrlOverride().equals(apiUrls[1])) {
                    apiUrlSelected = 1;
                } else if (dataManager.getApiUrlOverride().equals(apiUrls[2])) {
                    apiUrlSelected = 2;
                } else {
                    apiUrlSelected = -1;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Current: " +
                    (dataManager.getApiUrlOverride() == null ?
                    getString(R.string.torsatia_api_url) :
                    dataManager.getApiUrlOverride()));

            // which is the index into apiUrls. Indexes 1 and 2 store that fixed URL, 3 opens a
            // text prompt, and 0 clears the override.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 1:
                        case 2: {
                            // String.valueOf turns the CharSequence entry into the stored string.
                            dataManager.setApiUrlOverride(String.valueOf(apiUrls[which]));
                            dialog.dismiss();
                            break;
                        }

                        case 3: {
                            // The choice dialog stays open here. The prompt is prefilled with the
                            // current override, and a null override shows as empty text.
                            EditText apiUrlEditText = new EditText(MainActivity.this);
                            apiUrlEditText.setText(dataManager.getApiUrlOverride());
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setView(apiUrlEditText);
                            builder.setTitle("API url");
                            builder.setMessage("Set an override API URL to use for network requests. " +
                                "Hit 'Clear' to use the default.");
                            DialogInterface.OnClickListener onClickListener =
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    String url = apiUrlEditText.getText().toString();
                                    // The entered text is stored as typed, an empty string
                                    // included. Only Clear stores null.
                                    dataManager.setApiUrlOverride(url);
                                    resetToolbarColor(MainActivity.this);
                                }
                            };
                            builder.setPositiveButton("Set", onClickListener);

                            onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    dataManager.setApiUrlOverride(null);
                                    resetToolbarColor(MainActivity.this);
                                }
                            };
                            builder.setNegativeButton("Clear", onClickListener);

                            builder.show();
                            break;
                        }

                        case 0: {
                            dataManager.setApiUrlOverride(null);
                            dialog.dismiss();
                        }
                    }
                    // Runs after every choice, including 3, where it happens before the prompt is
                    // answered. The prompt's buttons call it again.
                    resetToolbarColor(MainActivity.this);
                }
            };
            builder.setSingleChoiceItems(apiUrls, apiUrlSelected, listener);
            builder.show();

        } else if (item.getItemId() == R.id.action_show_payment_methods) {
            startActivity(PaymentMethodsActivity.newIntent(this));
        } else if (item.getItemId() == R.id.action_clear_user_has_rated) {
            dataManager.setUserHasRated(false);
        } else if (item.getItemId() == R.id.action_reset_spotlights) {
            SpotlightSequence.resetSpotlights(this);
        } else if (item.getItemId() == R.id.action_hide_menu) {
            // Only asks the framework to rebuild the menu, which calls onCreateOptionsMenu and
            // onPrepareOptionsMenu again.
            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.action_show_hot) {
            // This item and the two below toggle their flag.
            dataManager.setShowHotEnabled(!dataManager.isShowHotEnabled());
        } else if (item.getItemId() == R.id.action_show_friends_going) {
            dataManager.setShowFriendsGoingEnabled(!dataManager.isShowFriendsGoingEnabled());
        } else if (item.getItemId() == R.id.action_log_level_body) {
            dataManager.setLogLevelBody(!dataManager.isLogLevelBody());
        } else {
            // Unknown ids go to the superclass and its result is returned. Handled ids fall
            // through to return true.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial. The denial is stored, so checkStartupState will
                // not prompt again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("MainActivity", "showing progress");
                    // The dialog is kept in progressDialog, which onDestroy cancels if it is still
                    // showing.
                    progressDialog = ProgressDialog.show(this, getString(R.string.please_wait),
                            getString(R.string.refreshing_location));
                    dataManager.getCityFromLocation(true)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new LocationRefreshObserver(this));
                } else {
                    dataManager.setLocationPermissionDenied(true);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static bridge to showCityTitle for callers that hold the activity.
     */
    public static void showCityTitleFor(MainActivity activity, City city) {
        activity.showCityTitle(city);
    }

    public final void showCityTitle(City city) {
        // A null city leaves the current title unchanged. The lookup below relies on the custom
        // action bar view installed in onCreate.
        if (city == null) return;

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        View actionbarCityNav = actionBar.getCustomView();
        TextView titleTextView = actionbarCityNav.findViewById(R.id.title_tv);
        titleTextView.setText(city.getName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Extras are checked in a fixed order, and only the first kind present is handled:
        // shortcut screen, deep link path, market referrer, event id, then venue id. Each handled
        // extra is removed so a later onResume does not repeat the navigation.
        if (getIntent().hasExtra("shortcut-screen")) {
            String shortcutScreen = getIntent().getStringExtra("shortcut-screen");
            getIntent().removeExtra("shortcut-screen");
            // bookings switches tabs; search opens the search screen over the current tab;
            // favorites switches to Account and then opens favorites on top.
            if ("bookings".equals(shortcutScreen)) {
                if (currentTab != Tab.BOOKINGS) {
                    selectTab(Tab.BOOKINGS);
                }
            } else if ("search".equals(shortcutScreen)) {
                Intent searchIntent = SearchActivity.createIntent(this);
                startActivity(searchIntent);
            } else if ("favorites".equals(shortcutScreen)) {
                if (currentTab != Tab.ACCOUNT) {
                    selectTab(Tab.ACCOUNT);
                }
                Intent favoritesIntent = FavoritesActivity.createIntent(this);
                startActivity(favoritesIntent);
            }
        } else if (getIntent().hasExtra("deeplink_path")) {
            String deepLinkPath = getIntent().getStringExtra("deeplink_path");
            getIntent().removeExtra("deeplink_path");
            // event_id and venue_id are dropped as well, so the deep link is the only navigation
            // taken from this intent.
            getIntent().removeExtra("event_id");
            getIntent().removeExtra("venue_id");

            LinkUtils.parseLink(deepLinkPath, linkCallback);
        } else if (getIntent().hasExtra("market_referrer")) {
            String marketReferrer = getIntent().getStringExtra("market_referrer");
            // The referrer string is checked for event_id first. When it contains neither key, the
            // extra stays on the intent. Example: "utm_source=x&event_id=42" yields "42", which
            // opens event 42.
            if (marketReferrer.contains("event_id")) {
                getIntent().removeExtra("market_referrer");
                String eventIdStr = extractQueryParam("event_id", marketReferrer);
                openEvent(eventIdStr);
            } else if (marketReferrer.contains("venue_id")) {
                getIntent().removeExtra("market_referrer");
                String venueIdStr = extractQueryParam("venue_id", marketReferrer);
                openVenue(venueIdStr);
            }
        } else if (getIntent().hasExtra("event_id")) {
            String eventIdStr = getIntent().getStringExtra("event_id");
            getIntent().removeExtra("event_id");
            openEvent(eventIdStr);
        } else if (getIntent().hasExtra("venue_id")) {
            String venueIdStr = getIntent().getStringExtra("venue_id");
            getIntent().removeExtra("venue_id");
            openVenue(venueIdStr);
        }

        // Reapplies the header chosen by the most recent onTabSelected.
        applyHeader(headerState);
        dataManager.refreshSession()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SessionRefreshObserver(this));

        // Shows the stored selected city straight away, then subscribes to city changes through
        // SelectedCityObserver.
        showCityTitle(dataManager.discoData.selectedCity);

        dataManager.observeSelectedCity()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelectedCityObserver(this));

        if (!hasActivityResult && !permissionRequested) {
            // zipWith pairs emissions one to one, so a user-details response is delivered only
            // together with a matching city emission. A failed city stream becomes
            // ApiResponse(null) instead of failing the pair.
            dataManager.getUserDetails(true)
                    .zipWith(dataManager.observeSelectedCity()
                                    .map(city -> new ApiResponse<>(city))
                                    .onErrorReturnItem(new ApiResponse(null)),
                            (userApiResponse, cityApiResponse) ->
                                    new Pair<>(userApiResponse, cityApiResponse))
                    .compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CityUserObserver(this));
        }

        if (dataManager.isLoggedIn()) {
            // For logged-in users only, a further refreshSession subscription feeds
            // UserProfileObserver.
            dataManager.refreshSession()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new UserProfileObserver(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The Branch session is initialised on every start with the current intent's data URI.
        io.branch.referral.Branch branch = io.branch.referral.Branch.getInstance();
        io.branch.referral.Branch.BranchReferralInitListener callback = new io.branch.referral.Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    // A non-empty $deeplink_path is parsed first. parseBranchParams then receives
                    // the same parameters, and both route through linkCallback.
                    String deepLinkPath = referringParams.optString("$deeplink_path", "");
                    if (!deepLinkPath.isEmpty()) LinkUtils.parseLink(deepLinkPath, linkCallback);
                    LinkUtils.parseBranchParams(referringParams, linkCallback);
                } else {
                    Log.e("MainActivity", error.getMessage());
                }
            }
        };
        branch.initSession(callback, getIntent().getData(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only TITLE and LOCATION_CHOOSER change the toolbar; any other kind leaves it as it was.
     * TITLE uses 16dp start and end insets with the plain title. LOCATION_CHOOSER uses zero insets
     * and shows the city navigator instead.
     */
    public void applyHeader(PageTitle headerState) {
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;

        PageTitle.Kind kind = headerState.kind;
        if (kind == PageTitle.Kind.TITLE) {
            toolbar.setContentInsetsRelative(
                    (int) ScreenUtils.dpToPx(16),
                    (int) ScreenUtils.dpToPx(16)
            );
            actionBar.setTitle(headerState.title);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
        } else if (kind == PageTitle.Kind.LOCATION_CHOOSER) {
            toolbar.setContentInsetsAbsolute(0, 0);
            actionBar.setTitle((CharSequence) null);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    public final void selectTab(Tab tab) {
        // Only moves the pager. currentTab changes when the selection reaches onTabSelected.
        viewpager.setCurrentItem(tab.getValue());
    }

    public final void openCityOnTab(String cityIdStr, final Tab tab) {
        // An empty or non-numeric id returns before the dialog appears.
        if (cityIdStr.isEmpty()) return;
        final Integer cityId;
        try {
            cityId = Integer.parseInt(cityIdStr);
        } catch (NumberFormatException e) {
            return;
        }

        // runOnUiThread runs the block at once when already on the main thread, and otherwise
        // posts it there.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = ProgressDialog.show(MainActivity.this,
                        getString(R.string.please_wait),
                        getString(R.string.updating_ellipses));
            }
        });

        // Each emission of getCities triggers a lookup of cityId in discoData.cities, whose first
        // list is read with blockingFirst on the io thread. The value from getCities itself is not
        // used.
        dataManager.getCities()
            .map(ignored -> {
                // look the city up among the cities loaded so far
                int intValue = cityId;
                io.reactivex.Flowable<List<City>> loadedCities = dataManager.discoData.cities;
                if (loadedCities != null) {
                    for (City city : loadedCities.blockingFirst()) {
                        if (city.getId().equals(intValue)) {
                            return city;
                        }
                    }
                    // In RxJava 2, a null returned from map ends the stream with a
                    // NullPointerException. An unknown id or unloaded cities therefore reaches
                    // onError, which only dismisses the dialog.
                    return null;
                }
                Log.e("DiscoData", "getCity() called before cities were loaded!");
                return null;
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.subscribers.DisposableSubscriber<City>() {
                @Override
                public void onError(Throwable throwable) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                }

                @Override
                public void onNext(City city) {
                    // Dismisses the dialog, stores the found city and switches to the requested
                    // tab if it is not already current.
                    if (progressDialog != null) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                    dataManager.saveCity(city);
                    if (currentTab != tab) viewpager.setCurrentItem(tab.getValue());
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * Static bridges used by linkCallback. Each forwards its value unchanged to the matching
     * instance method.
     */
    public static void linkOpenEvent(MainActivity activity, String value) {
        activity.openEvent(value);
    }

    public static void linkOpenVenues(MainActivity activity, String value) {
        activity.openCityVenues(value);
    }

    public static void linkOpenEvents(MainActivity activity, String value) {
        activity.openCityEvents(value);
    }

    public static void linkOpenVenue(MainActivity activity, String value) {
        activity.openVenue(value);
    }

    public static void linkOpenEventList(MainActivity activity, String value) {
        activity.openEventList(value);
    }

    public static void linkOpenArtist(MainActivity activity, String value) {
        activity.openArtist(value);
    }

    public static void linkOpenTicketReceipt(MainActivity activity, String value) {
        activity.openTicketReceipt(value);
    }

    public static void linkOpenTableReceipt(MainActivity activity, String value) {
        activity.openTableReceipt(value);
    }

    public static void linkOpenGuestReceipt(MainActivity activity, String value) {
        activity.openGuestReceipt(value);
    }

    /**
     * Returns the text after the first occurrence of keyString= up to the next & or the end, or an
     * empty string when it is absent. Example: key event_id in "a=1&event_id=42&b=2" gives "42".
     * keyString goes into the pattern as a regex, and a PatternSyntaxException also yields an
     * empty string.
     */
    public final String extractQueryParam(String keyString, String query) {
        try {
            Pattern pattern = Pattern.compile(keyString + "=([^&]+)");
            Matcher matcher = pattern.matcher(query);
            if (matcher.find()) {
                return matcher.group(1);
            } else {
                return "";
            }
        } catch (PatternSyntaxException ex) {
            return "";
        }
    }

    @Override
    public void onSignInRequested() {
        selectTab(Tab.DISCOVER);
    }

    @Override
    public void onLogout() {
        // clearSession is inherited from the superclass.
        clearSession();
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so with a null name the whole back
        // stack is popped.
        getSupportFragmentManager().popBackStack(null, 1);
        // Drops the cached bookings fragment, so the next getItem for that position builds a new
        // one.
        pagerAdapter.clearFragment(Tab.BOOKINGS);
    }

    @Override
    public void setSearchActive(boolean showHeader) {
        // true hides the action bar while search is active, and false shows it again. Without an
        // action bar nothing happens.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (showHeader) {
            if (actionBar != null) actionBar.hide();
        } else {
            if (actionBar != null) actionBar.show();
        }
    }

    /**
     * Caches one fragment per tab in its fields. getItem fills a field lazily, and instantiateItem
     * overwrites it with the fragment the FragmentManager hands back, which after recreation is
     * the restored instance.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public DiscoverFragment discoverFragment;
        public EventsFragment eventsFragment;
        public BookingsFragment bookingsFragment;
        public VenuesFragment venuesFragment;
        public SettingsFragment settingsFragment;

        /**
         * Only clears the cached reference. The fragment already held by the FragmentManager is
         * not touched.
         */
        public void clearFragment(Tab tab) {
            switch(tab) {
                case DISCOVER:
                    discoverFragment = null;
                    break;
                case EVENTS:
                    eventsFragment = null;
                    break;
                case VENUES:
                    venuesFragment = null;
                    break;
                case BOOKINGS:
                    bookingsFragment = null;
                    break;
                case ACCOUNT:
                    settingsFragment = null;
                    break;
            }
        }

        public MainPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position must be in 0..4, matching the Tab order.
            Tab tab = Tab.values()[position];

            switch (tab) {
                case DISCOVER:
                    if (discoverFragment == null) {
                        discoverFragment = new DiscoverFragment();
                        Bundle discoverArguments = new Bundle();
                        discoverFragment.setArguments(discoverArguments);
                    }
                    return discoverFragment;
                case EVENTS:
                    if (eventsFragment == null) {
                        eventsFragment = new EventsFragment();
                        Bundle eventsArguments = new Bundle();
                        // Events and Venues start with a default Filters object, wrapped with
                        // Parcels under the class's canonical name.
                        eventsArguments.putParcelable(
                                Filters.class.getCanonicalName(),
                                org.parceler.Parcels.wrap(new Filters())
                        );
                        eventsFragment.setArguments(eventsArguments);
                    }
                    return eventsFragment;
                case VENUES:
                    if (venuesFragment == null) {
                        venuesFragment = new VenuesFragment();
                        Bundle venuesArguments = new Bundle();
                        venuesArguments.putParcelable(
                                Filters.class.getCanonicalName(),
                                org.parceler.Parcels.wrap(new Filters())
                        );
                        venuesFragment.setArguments(venuesArguments);
                    }
                    return venuesFragment;
                case BOOKINGS:
                    if (bookingsFragment == null) {
                        // The field is typed BookingsFragment but holds an
                        // UpcomingBookingsFragment.
                        bookingsFragment = new UpcomingBookingsFragment();
                        Bundle bookingArguments = new Bundle();
                        bookingsFragment.setArguments(bookingArguments);
                    }
                    return bookingsFragment;

                case ACCOUNT:
                    if (settingsFragment == null) {
                        settingsFragment = new SettingsFragment();
                        Bundle settingsArguments = new Bundle();
                        settingsFragment.setArguments(settingsArguments);
                    }
                    return settingsFragment;
            }
            // Every Tab constant returns above; this line only completes the method for the
            // compiler.
            return null;
        }

        @Override
        public int getCount() {
            // One page per Tab constant, five in all.
            return Tab.values().length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return getString(Tab.values()[position].titleResId);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Tab tab = Tab.values()[position];
            // FragmentPagerAdapter reuses a fragment found by tag in the FragmentManager and calls
            // getItem only when none exists. Assigning the result here keeps the fields pointing
            // at the fragments actually shown.
            Object fragment = super.instantiateItem(container, position);
            switch (tab) {
                case DISCOVER:
                    discoverFragment = (DiscoverFragment) fragment;
                    break;
                case EVENTS:
                    eventsFragment = (EventsFragment) fragment;
                    break;
                case VENUES:
                    venuesFragment = (VenuesFragment) fragment;
                    break;
                case BOOKINGS:
                    bookingsFragment = (BookingsFragment) fragment;
                    break;
                case ACCOUNT:
                    settingsFragment = (SettingsFragment) fragment;
                    break;

            }
            return fragment;
        }

        public View createTabView(Context context, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);

            Tab tab = Tab.values()[position];

            // The account tab uses its own layout, whose image view is set up by bindTabView. The
            // other tabs get a title, an icon and a badge view.
            if (tab == Tab.ACCOUNT) {
                View tabAccountView = inflater.inflate(R.layout.tab_account_view, null);
                bindTabView(tab, tabAccountView);
                return tabAccountView;
            }

            View tabCustomView = inflater.inflate(R.layout.tab_custom_view_badge, null);

            TextView tabTitleTextView = tabCustomView.findViewById(R.id.title_tv);
            tabTitleTextView.setText(tab.titleResId);

            ImageView tabIconImageView = tabCustomView.findViewById(R.id.icon_iv);
            tabIconImageView.setImageResource(tab.iconResId);

            tabTitleTextView.setText(tab.titleResId);

            return tabCustomView;
        }

        public void bindTabView(Tab tab, View customView) {
            TextView tabTitleTextView = customView.findViewById(R.id.title_tv);
            tabTitleTextView.setText(tab.titleResId);

            SimpleDraweeView tabIconImageView = customView.findViewById(R.id.icon_iv);

            // With no user details, the avatar is simply rounded. With details, a current rank and
            // gamification enabled, it also gets a 2dp border in the rank colour. Otherwise the
            // rounding is left as the layout defines it.
            if (dataManager.getUserDetails().isEmpty()) {
                com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams.asCircle();
                roundingParams.setRoundAsCircle(true);
                ((com.facebook.drawee.generic.GenericDraweeHierarchy) tabIconImageView.getHierarchy())
                        .setRoundingParams(roundingParams);
            } else {
                UserDetails userDetails = (UserDetails) dataManager.getUserDetails().get();
                if (userDetails.getCurrentRank() != null && dataManager.getConfig().getFeatures().enableGamification()) {
                    Rank rank = userDetails.getCurrentRank();

                    com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams.asCircle();
                    // Color.parseColor throws IllegalArgumentException for a colour string it
                    // cannot parse, so the rank colour must be in a form it accepts, such as
                    // #RRGGBB.
                    roundingParams.setBorder(Color.parseColor(rank.getColor()), ScreenUtils.dpToPx(2));
                    roundingParams.setRoundAsCircle(true);
                    ((com.facebook.drawee.generic.GenericDraweeHierarchy) tabIconImageView.getHierarchy())
                            .setRoundingParams(roundingParams);
                }
            }

            tabTitleTextView.setText(tab.titleResId);
        }

        public void setBadgeCount(View tabView, int badgeCount) {
            TextView badgeText = tabView.findViewById(R.id.badge_text);
            // Counts of 1 or more are shown as text, so 3 shows "3". A count of 0 or less hides
            // the badge with GONE, so it takes no space.
            if (badgeCount > 0) {
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(String.valueOf(badgeCount));
            } else {
                badgeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes parsed links to the activity's open methods. City-id links go to openCityEvents or
     * openCityVenues, and table, ticket and guest links go to the matching receipt screens.
     */
    public LinkUtils.LinkParseCallback linkCallback = new LinkUtils.LinkParseCallback() {
        @Override
        public void openArtist(String artistId) {
            MainActivity.linkOpenArtist(MainActivity.this, artistId);
        }

        @Override
        public void openVenue(String venueId) {
            MainActivity.linkOpenVenue(MainActivity.this, venueId);
        }

        @Override
        public void openEvent(String eventId) {
            MainActivity.linkOpenEvent(MainActivity.this, eventId);
        }

        @Override
        public void openVenues(String cityId) {
            MainActivity.linkOpenVenues(MainActivity.this, cityId);
        }

        @Override
        public void openEvents(String cityId) {
            MainActivity.linkOpenEvents(MainActivity.this, cityId);
        }

        @Override
        public void openEventList(String eventListId) {
            MainActivity.linkOpenEventList(MainActivity.this, eventListId);
        }

        @Override
        public void openTableRes(String tableId) {
            MainActivity.linkOpenTableReceipt(MainActivity.this, tableId);
        }

        @Override
        public void openTicket(String ticketId) {
            MainActivity.linkOpenTicketReceipt(MainActivity.this, ticketId);
        }

        @Override
        public void openGuestAdmission(String guestId) {
            MainActivity.linkOpenGuestReceipt(MainActivity.this, guestId);
        }
    };

    /**
     * Static entry points for code that holds the activity; they forward to updateTabBadges and
     * onTabSelected.
     */
    public static void refreshTabBadges(MainActivity activity) {
        activity.updateTabBadges();
    }

    public static void bridgeTabSelected(MainActivity activity, TabLayout.Tab tab) {
        activity.onTabSelected(tab);
    }

    /**
     * Tab positions must match the Tab order, since the position indexes Tab.values().
     */
    public final void onTabSelected(TabLayout.Tab tab) {
        Log.d("MainActivity", "Tab selected: " + tab.getPosition());
        Log.d("MainActivity", "Prev position : " + previousTabPosition);

        previousTabPosition = tab.getPosition();
        currentTab = Tab.values()[tab.getPosition()];

        // For example, selecting the ACCOUNT tab logs account_tab_selected.
        analytics.logEvent(currentTab.name().toLowerCase() + "_tab_selected", null);

        // Keeps the pager in step when the selection comes from the tab strip.
        viewpager.setCurrentItem(tab.getPosition());

        int position = tab.getPosition();
        // getItem returns the cached fragment, or builds a new one if none is cached. Every page
        // fragment must extend BaseFragment for this cast.
        BaseFragment selectedFragment = (BaseFragment) pagerAdapter.getItem(position);
        if (selectedFragment instanceof TitledScreen) {
            // refresh runs only on an added fragment, since its views may not exist yet.
            if (selectedFragment.isAdded()) {
                ((TitledScreen) selectedFragment).refresh();
            }
        }
        headerState = selectedFragment.getPageTitle(MainActivity.this);
        float aFloat = 0;
        // Pages that report elevation get a 5dp app bar shadow; others get none.
        if (selectedFragment.hasElevation()) {
            aFloat = ScreenUtils.dpToPx(5);
        }
        // A single state with an empty state set matches every state, so the animator holds the
        // app bar at this elevation.
        StateListAnimator stateListAnimator = new StateListAnimator();
        stateListAnimator.addState(new int[0],
                ObjectAnimator.ofFloat(appBarLayout, "elevation", aFloat));
        appBarLayout.setStateListAnimator(stateListAnimator);
        // The header comes from the selected fragment's page title and is applied at once.
        applyHeader(headerState);
    }
}
