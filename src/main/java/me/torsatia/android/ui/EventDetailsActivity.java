package me.torsatia.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.blogc.android.views.ExpandableTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import me.torsatia.lib.util.DateFormatUtils;
import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.ArtistView;
import me.torsatia.android.ui.views.CheckoutActionDividerView;
import me.torsatia.android.ui.views.EventActionView;
import me.torsatia.android.ui.views.ExistingBookingView;
import me.torsatia.android.ui.views.FriendsAttendingView;
import me.torsatia.android.util.LinkUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.Artist;
import me.torsatia.lib.api.Attendance;
import me.torsatia.lib.api.DiscoResponse;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Friend;
import me.torsatia.lib.api.Table;
import me.torsatia.lib.api.Ticket;
import me.torsatia.lib.api.UserBooking;
import me.torsatia.lib.api.UserDetails;

public class EventDetailsActivity extends AppActivity implements FriendsAttendingView.FriendsAttendingListener {
  /**
   * Request code shared by every child screen that can change the event; onActivityResult only
   * accepts results tagged with it.
   */
  public static final int REQUEST_UPDATE_EVENT = 700;

  /**
   * Intent extra keys read in onCreate and written by the createIntent factories at the bottom of
   * the class.
   */
  private static final String ARG_EXIT_ON_VENUE_CLICK = "extra_exit_on_venue_click";
  private static final String ARG_TARGET_EVENT = "arg_target_event";
  private static final String ARG_TARGET_EVENT_ID = "arg_target_event_id";

  /**
   * When true, tapping the venue name goes back instead of opening a new venue screen; defaults to
   * false when the extra is absent.
   */
  public boolean exitOnVenueClick = false;

  @BindView(R.id.event_swipe_refresh)
  public SwipeRefreshLayout eventSwipeRefresh;

  @BindView(R.id.im_going_container)
  public FrameLayout imGoingContainer;

  @BindView(R.id.im_going_tv)
  public TextView imGoingText;

  @BindView(R.id.im_going_progress)
  public View imGoingProgress;

  @BindView(R.id.friends_attending)
  public FriendsAttendingView friendsAttendingView;

  @BindView(R.id.total_container)
  public LinearLayout totalContainer;

  @BindView(R.id.total_num_tv)
  public TextView totalNumText;

  @BindView(R.id.expandable_description)
  public ExpandableTextView expandableDescription;

  @BindView(R.id.expand_collapse)
  public Button expandButton;

  @BindView(R.id.description_gradient)
  public View descriptionGradient;

  @BindView(R.id.info_container)
  public View infoContainer;

  @BindView(R.id.top_divider)
  public View topDivider;

  @BindView(R.id.collapsing_toolbar_layout)
  public CollapsingToolbarLayout collapsingToolbarLayout;

  @BindView(R.id.app_bar_layout)
  public AppBarLayout appBarLayout;

  @BindView(R.id.event_headline)
  public TextView headline;

  @BindView(R.id.event_date)
  public TextView fullDate;

  @BindView(R.id.progress_container)
  public View progressContainer;

  @BindView(R.id.artists_container)
  public LinearLayout artistsContainer;

  @BindView(R.id.artists_header)
  public View artistsHeader;

  @BindView(R.id.event_description)
  public LinearLayout descriptionContainer;

  @BindView(R.id.description_header)
  public View descriptionHeader;

  @BindView(R.id.existing_bookings_container)
  public LinearLayout existingBookingsContainer;

  @BindView(R.id.guestlist_action)
  public EventActionView guestlistAction;

  @BindView(R.id.bottle_service_action)
  public EventActionView bottleServiceAction;

  @BindView(R.id.tickets_action)
  public EventActionView ticketsAction;

  @BindView(R.id.livestream_action)
  public EventActionView livestreamAction;

  @BindView(R.id.event_image)
  public SimpleDraweeView eventImage;

  @BindView(R.id.event_club)
  public TextView clubName;

  @BindView(R.id.event_ages)
  public TextView ages;

  @Inject
  public FirebaseAnalytics analytics;

  @BindView(R.id.music_type_container)
  public View musicTypeContainer;

  @BindView(R.id.event_type_container)
  public View eventTypeContainer;

  @BindView(R.id.event_music_type)
  public TextView musicType;

  /**
   * Unregistered and cleared in onDestroy when non-null.
   */
  public BroadcastReceiver refreshReceiver;
  /**
   * Kept so updateShareAndFavoriteMenu can change the share and favorite items after the menu
   * exists; null until onCreateOptionsMenu runs.
   */
  public Menu optionsMenu;

  /**
   * URL of the image last handed to the image view, so a refresh with the same URL does not reload
   * the picture.
   */
  public String imageUrl;
  /**
   * Null until getTicketsForEvent delivers; updateTicketsAction treats null as "not loaded yet".
   */
  public ArrayList<Ticket> tickets;
  /**
   * Copied from the event in bindEvent; null means the table list is not known and only offline
   * bookings can be opened.
   */
  public ArrayList<Table> tables;

  /**
   * Although marked for injection, this, gson and analytics are filled by hand from the app
   * component in onCreate.
   */
  @Inject
  public AppRepository sessionManager;
  @Inject
  public Gson gson;

  public Event event;
  /**
   * Zero when the launch intent carried neither an event nor an id; the ticket fetch is skipped in
   * that case.
   */
  public int eventId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_event_details);

    // Takes the repository, Gson and analytics from the application's component; these must be set
    // before any view setup below touches sessionManager or analytics.
    AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
    repository = appComponent.repositoryProvider.get();
    sessionManager = appComponent.repositoryProvider.get();
    gson = appComponent.gsonProvider.get();
    analytics = appComponent.analyticsProvider.get();

    // Binding must follow setContentView and come before any bound view is used, such as the
    // toolbar layout below.
    ButterKnife.bind(this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.the_toolbar);
    setSupportActionBar(toolbar);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowCustomEnabled(false);
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayUseLogoEnabled(false);
      actionBar.setDisplayShowTitleEnabled(true);
    }

    // A single space keeps the headline hidden while the header is expanded; the listener below
    // swaps in the real title only when fully collapsed.
    collapsingToolbarLayout.setTitle(" ");
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      public boolean collapsed = false;
      public int scrollRange = -1;

      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh only works with the header fully expanded, so a downward drag inside the
        // collapsed list scrolls instead of refreshing.
        eventSwipeRefresh.setEnabled(verticalOffset == 0);

        // The scroll range is read once on the first callback and cached for all later ones.
        if (scrollRange == -1) {
          scrollRange = appBarLayout.getTotalScrollRange();
        }
        // The offset runs from 0 down to minus the scroll range, so a sum of zero means the header
        // is fully collapsed.
        if (scrollRange + verticalOffset == 0) {
          topDivider.setVisibility(View.GONE);
          String title = event != null ? event.getHeadline() : getResources().getString(R.string.event_details);
          collapsingToolbarLayout.setTitle(title);
          collapsed = true;
        } else if (collapsed) {
          topDivider.setVisibility(View.VISIBLE);
          collapsingToolbarLayout.setTitle(" ");
          collapsed = false;
        }

        // The info block starts fading 64dp before the header image's full height has scrolled
        // away and is fully transparent at the scroll range. Example: range 600px, fade start
        // 400px, offset -500 gives alpha 1 - 100/200 = 0.5; offsets down to -400 keep alpha at 1.
        int startFadePosition = getResources().getDimensionPixelSize(R.dimen.header_event_image_height)
                - (int) ScreenUtils.dpToPx(64);
        float newAlpha = (1.0f - (Math.abs(verticalOffset) > startFadePosition
                ? Math.abs(verticalOffset) - startFadePosition
                : 0) / (float) (scrollRange - startFadePosition));
        infoContainer.setAlpha(newAlpha);
      }
    });

    if (getIntent() != null) {
      exitOnVenueClick = getIntent().getBooleanExtra(ARG_EXIT_ON_VENUE_CLICK, false);

      if (getIntent().hasExtra(ARG_TARGET_EVENT)) {
        // An event passed in is shown at once, and a fresh copy is still requested so the screen
        // updates when the server answers.
        event = (Event) org.parceler.Parcels.unwrap(getIntent().getParcelableExtra(ARG_TARGET_EVENT));
        eventId = event.getId();
        loadEventById(eventId);
        bindEvent(event);
      } else if (getIntent().hasExtra(ARG_TARGET_EVENT_ID)) {
        // With only an id there is nothing to show yet, so the progress view stays up until
        // bindEvent hides it.
        eventId = getIntent().getIntExtra(ARG_TARGET_EVENT_ID, 0);
        progressContainer.setVisibility(View.VISIBLE);
        loadEventById(eventId);
      }
    }

    eventSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadEventById(eventId);
      }
    });

    // Tickets load separately from the event; whichever of the two arrives last is what fills the
    // ticket action, since bindEvent also calls updateTicketsAction.
    if (eventId != 0) {
      sessionManager.api
              .getTicketsForEvent(eventId)
              .compose(bindToLifecycle())
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new io.reactivex.subscribers.DisposableSubscriber<DiscoResponse<ArrayList<Ticket>>>() {
                @Override
                public void onNext(DiscoResponse<ArrayList<Ticket>> response) {
                  tickets = response.getData();

                  if (event != null) {
                    updateTicketsAction();
                  }
                }

                @Override
                public void onError(Throwable t) {
                  // Errors the base activity handles itself are not logged again.
                  if (handleError(t)) {
                    return;
                  }
                  Log.e("EventDetailFragment", "getTicketsForEvent()", t);
                }

                @Override
                public void onComplete() {
                }
              });
    }

    // The first emission is skipped, so only later user-detail changes reload the event, such as
    // logging in while the screen is open.
    sessionManager.observeUserDetails()
            .compose(bindToLifecycle())
            .skip(1L)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse>() {
              @Override
              public void onNext(ApiResponse update) {
                reloadEvent();
              }

              @Override
              public void onError(Throwable t) {
                Log.e("EventDetailFragment", t.getMessage());
              }

              @Override
              public void onComplete() {

              }

              public void reloadEvent() {
                loadEventById(eventId);
              }
            });

    // Logs a view_item analytics event; the id is "0" when the screen was opened without an event
    // or id.
    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(eventId));
    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "event");
    analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.optionsMenu = menu;

    getMenuInflater().inflate(R.menu.menu_event_details, menu);
    updateShareAndFavoriteMenu();
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (refreshReceiver != null) {
      androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
      refreshReceiver = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);

    // Handle item selection
    switch (item.getItemId()) {
      case R.id.action_favorite:
        // The favorite state and menu are flipped before the request is sent, so the icon changes
        // immediately instead of waiting for the server.
        if (event.isFavorited()) {
          analytics.logEvent("event_unfavorited", null);
          event.setFavorited(false);
          updateShareAndFavoriteMenu();
          sessionManager.api
                  .unfavoriteEvent(eventId)
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                  .subscribe(new UnfavoriteObserver(EventDetailsActivity.this));
        } else {
          analytics.logEvent("event_favorited", null);
          event.setFavorited(true);
          updateShareAndFavoriteMenu();
          sessionManager.api
                  .favoriteEvent(eventId)
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                  .subscribe(new FavoriteObserver(EventDetailsActivity.this));
        }
        return true;
      case R.id.action_share: {
        // Path such as "events/42", used both as the share object's identifier and as the deep
        // link path.
        String eventPath = new StringBuilder().append("events/").append(eventId).toString();

        // share to Branch
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(eventPath)
                .setTitle(event.getHeadline())
                .setContentDescription(event.getDescription())
                .setContentImageUrl(event.getEventImageUrl())
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

        // The referral id is the logged-in user's id, or an empty string when no user details are
        // stored.
        String referralId = !sessionManager.getUserDetails().isEmpty()
                ? String.valueOf(((UserDetails) sessionManager.getUserDetails().get()).getId())
                : "";

        LinkProperties lp = new LinkProperties()
                .setChannel("android")
                .setFeature("sharing")
                .addControlParameter("user_id", referralId)
                .addControlParameter("$desktop_url", event.getUrl())
                .addControlParameter("$deeplink_path", eventPath);

        // Short link creation is asynchronous; the listener receives the generated link or an
        // error.
        buo.generateShortUrl(EventDetailsActivity.this, lp, new BranchShareListener(EventDetailsActivity.this));
        return true;
      }
      default:
        return false;
    }
  }

  /**
   * Safe to call before the menu exists, since bindEvent can run before onCreateOptionsMenu; the
   * share item needs a loaded event, and favorite also needs a logged-in user.
   */
  public final void updateShareAndFavoriteMenu() {
    if (optionsMenu == null) {
      return;
    }

    // share button
    optionsMenu.findItem(R.id.action_share).setVisible(event != null);

    // favorite button
    if (event == null || !sessionManager.isLoggedIn()) {
      optionsMenu.findItem(R.id.action_favorite).setVisible(false);
    } else {
      MenuItem action = optionsMenu.findItem(R.id.action_favorite);
      action.setTitle(event.isFavorited() ? R.string.unfavorite_title : R.string.favorite_title);
      action.setIcon(event.isFavorited() ? R.drawable.ic_favorite_pink_24dp : R.drawable.ic_favorite_border_white_24dp);
      action.setVisible(true);
    }
  }

  /**
   * Requires a loaded event. Until tickets arrive only external tickets are clickable. Once
   * loaded, tickets with a per-user maximum of 0 count as sold out and are skipped, and the
   * cheapest of the rest is shown in US currency. Example: prices 20 (max 0), 15, 25 give
   * "$15.00"; when every ticket has max 0 the caption says sold out but stays enabled; an empty
   * list shows closed and disables the action.
   */
  public final void updateTicketsAction() {
    if (event.hasTickets()) {
      if (tickets == null) {

        // ticket list not loaded yet, only external tickets can be opened
        if (event.hasExternalTickets()) {
          ticketsAction.setOnClickListener(view -> openTicketSelection());
        }

      } else {
        ticketsAction.setOnClickListener(view -> openTicketSelection());

        if (event.hasExternalTickets()) {
          ticketsAction.setCaption(event.getExternalTicketMessage());
        } else if (event.getTicketsAvailable(new Date())) {

          Ticket lowestPrice = null;
          boolean soldOut = false;
          for (Ticket ticket : tickets) {

            if (ticket.getMaxPerUser() != null && ticket.getMaxPerUser() == 0) {
              soldOut = true;
            } else if (lowestPrice == null || ticket.getPrice().compareTo(lowestPrice.getPrice()) < 0) {
              lowestPrice = ticket;
            }
          }

          if (lowestPrice != null) {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            String ticketPrice = String.format(Locale.US, "%s", format.format(lowestPrice.getPrice()));
            ticketsAction.setStartingAt(ticketPrice);
          } else {

            if (soldOut) {
              ticketsAction.setCaption(getString(R.string.tickets_are_sold_out));
            } else {
              ticketsAction.setCaption(getString(R.string.tickets_closed));
              ticketsAction.setEnabled(false);
            }
          }
        } else {
          ticketsAction.setCaption(getString(R.string.tickets_closed));
          ticketsAction.setEnabled(false);
        }
      }
    }
  }

  /**
   * Shows the spinner in place of the label; INVISIBLE keeps the label's space so the button does
   * not change size.
   */
  public void onImGoingRemoveClicked() {
    imGoingProgress.setVisibility(View.VISIBLE);
    imGoingText.setVisibility(View.INVISIBLE);

    analytics.logEvent("im_going_remove_clicked", null);
    sessionManager.api.removeGoing(eventId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.subscribers.DisposableSubscriber<String>() {

              @Override
              public void onError(Throwable e) {
                // On failure the button returns to the going state, undoing the spinner.
                applyRsvpGoingState();
              }

              @Override
              public void onNext(String response) {
                refreshAfterRemoval();
              }

              public void refreshAfterRemoval() {
                decrementAttendeeCount();
                applyNotGoingState();
              }

              @Override
              public void onComplete() {

              }
            });
  }

  /**
   * On success the new RSVP is added to the event as a booking, so applyRsvpGoingState finds it
   * and lets the next tap remove it.
   */
  public void onImGoingClicked() {
    imGoingProgress.setVisibility(View.VISIBLE);
    imGoingText.setVisibility(View.INVISIBLE);

    analytics.logEvent("im_going_clicked", null);
    sessionManager.api.setGoing(eventId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Attendance>() {
              @Override
              public void onError(Throwable e) {
                applyNotGoingState();
              }

              @Override
              public void onNext(Attendance attendance) {
                UserBooking rsvpBooking = new UserBooking(UserBooking.Type.RSVP, String.valueOf(attendance.getId()));
                event.addUserBooking(rsvpBooking);

                incrementAttendeeCount();
                applyRsvpGoingState();
              }

              @Override
              public void onComplete() {

              }
            });
  }

  /**
   * The button also shows "going" because of guest list, table or ticket bookings (see
   * refreshExistingBookings); only an RSVP can be removed here, and any other case just shows a
   * toast.
   */
  public final void applyRsvpGoingState() {
    if (!event.getUserRsvps().isEmpty()) {
      imGoingText.setOnClickListener(view -> onImGoingRemoveClicked());
    } else {
      imGoingText.setOnClickListener(v -> Toast.makeText(EventDetailsActivity.this, R.string.please_cancel_any_reservations, Toast.LENGTH_SHORT).show());
    }

    imGoingText.setVisibility(View.VISIBLE);
    imGoingProgress.setVisibility(View.GONE);
    imGoingText.setTextColor(getResources().getColor(android.R.color.black));
    imGoingContainer.setBackgroundResource(R.drawable.check_green_rounded_rectangle);
  }

  public final void applyNotGoingState() {
    imGoingText.setOnClickListener(view -> onImGoingClicked());

    imGoingText.setVisibility(View.VISIBLE);
    imGoingProgress.setVisibility(View.GONE);
    imGoingText.setTextColor(getResources().getColorStateList(R.drawable.selector_option_text));
    imGoingContainer.setBackgroundResource(R.drawable.selector_option_rounded_rectangle);
  }

  /**
   * Opens the attendee list with the friends currently held by the attending view.
   */
  @Override
  public void onAttendeesClicked() {
    startActivity(WhosGoingActivity.createIntent(this, friendsAttendingView.getFriends()));
  }

  /**
   * Works on the displayed number, not the event: "31" becomes "30". If the text is not a plain
   * integer the count is left as it is.
   */
  public final void decrementAttendeeCount() {
    Integer num;
    try {
      num = Integer.parseInt(String.valueOf(totalNumText.getText()));
    } catch (NumberFormatException ignored) {
      return;
    }

    num -= 1;
    totalNumText.setText(String.valueOf(num));
  }

  /**
   * Same as decrementAttendeeCount but adds one, so "31" becomes "32".
   */
  public final void incrementAttendeeCount() {
    Integer num;
    try {
      num = Integer.parseInt(String.valueOf(totalNumText.getText()));
    } catch (NumberFormatException ignored) {
      return;
    }

    num += 1;
    totalNumText.setText(String.valueOf(num));
  }

  /**
   * Each receipt and checkout screen starts with REQUEST_UPDATE_EVENT so any change it returns
   * reaches onActivityResult.
   */
  public void openTableReceipt(UserBooking booking) {
    startActivityForResult(TableReceiptActivity.createIntentForTableId(this, booking.getId(), false, true), REQUEST_UPDATE_EVENT);
  }

  public void openGuestListReceipt(UserBooking booking) {
    startActivityForResult(GuestListReceiptActivity.newGuestlistIdIntent(this, booking.getId(), false), REQUEST_UPDATE_EVENT);
  }

  public void openTicketReceipt(UserBooking booking) {
    startActivityForResult(TicketReceiptActivity.createIntentForTicketId(this, booking.getId(), false), REQUEST_UPDATE_EVENT);
  }

  public void openGuestlistCheckout() {
    startActivityForResult(GuestlistCheckoutActivity.newIntent(this, event), REQUEST_UPDATE_EVENT);
  }

  /**
   * External tickets open in a browser tab; otherwise the loaded ticket list is handed to the
   * selection screen.
   */
  public void openTicketSelection() {
    if (event.hasExternalTickets()) {
      LinkUtils.openCustomTab(this, event.getExternalTicketUrl());
    } else {
      startActivityForResult(TicketSelectActivity.createIntent(this, event, tickets), REQUEST_UPDATE_EVENT);
    }
  }

  /**
   * Offline-booking events open table selection without a table list; other events pass the tables
   * copied in bindEvent.
   */
  public void openTableSelection() {
    if (event.hasOfflineBookings()) {
      startActivityForResult(TableSelectActivity.createIntent(this, event), REQUEST_UPDATE_EVENT);
    } else {
      startActivityForResult(TableSelectActivity.createIntent(this, tables, event), REQUEST_UPDATE_EVENT);
    }
  }

  public void openFullScreenImage() {
    ArrayList<String> images = new ArrayList<>();
    images.add(event.getEventImageUrl());
    startActivity(FullScreenImagePagerActivity.createIntent(this, images));
  }

  /**
   * Refreshes event to allow all event updates
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // The extra key is the Event class's canonical name, the same key setResultEvent writes, and
    // the received intent is passed on as this screen's result so the caller sees the change too;
    // only the booking area is rebuilt, not the whole screen.
    if (requestCode == REQUEST_UPDATE_EVENT && intent != null && intent.hasExtra(Event.class.getCanonicalName())) {
      event = (Event) org.parceler.Parcels.unwrap(intent.getParcelableExtra(Event.class.getCanonicalName()));
      refreshExistingBookings();
      setResult(RESULT_OK, intent);
    }
  }

  public final void refreshExistingBookings() {
    existingBookingsContainer.removeAllViews();
    boolean hasBookings = false;

    if (!event.getUserGuestlists().isEmpty()) {
      if (event.getUserGuestlists().size() == 1) {
        UserBooking booking = event.getUserGuestlists().get(0);
        guestlistAction.setEnabled(true);
        guestlistAction.setOnClickListener(view -> openGuestListReceipt(booking));
        ExistingBookingView guestlistBooking = new ExistingBookingView(this);
        guestlistBooking.bind(booking, view -> openGuestListReceipt(booking));
        existingBookingsContainer.addView(guestlistBooking);
        existingBookingsContainer.addView(new CheckoutActionDividerView(this));
      } else {
        FirebaseCrashlytics.getInstance().recordException(new Throwable("Guestlist size was greater than 1"));
      }
      hasBookings = true;
    } else {
      guestlistAction.hideExtraContainer();
      guestlistAction.setOnClickListener(view -> openGuestlistCheckout());
    }

    if (!event.getUserTables().isEmpty()) {
      UserBooking booking = event.getUserTables().get(0);
      ExistingBookingView tableBooking = new ExistingBookingView(this);
      tableBooking.bind(booking, view -> openTableReceipt(booking));
      existingBookingsContainer.addView(tableBooking);
      existingBookingsContainer.addView(new CheckoutActionDividerView(this));
      hasBookings = true;
    } else {
      bottleServiceAction.hideExtraContainer();
    }

    if (!event.getUserTickets().isEmpty()) {
      for (UserBooking booking : event.getUserTickets()) {
        ExistingBookingView ticketBooking = new ExistingBookingView(this);
        ticketBooking.bind(booking, view -> openTicketReceipt(booking));
        existingBookingsContainer.addView(ticketBooking);
        existingBookingsContainer.addView(new CheckoutActionDividerView(this));
      }
      hasBookings = true;
    } else {
      ticketsAction.hideExtraContainer();
    }

    if (!event.getUserRsvps().isEmpty()) {
      hasBookings = true;
    }

    if (hasBookings) {
      applyRsvpGoingState();
    } else {
      applyNotGoingState();
    }
  }

  /**
   * The result is set on every load, so the caller gets the latest event even if the user leaves
   * without acting.
   */
  public final void setResultEvent(Event event) {
    Intent intent = new Intent();
    intent.putExtra(Event.class.getCanonicalName(), org.parceler.Parcels.wrap(event));
    setResult(RESULT_OK, intent);
  }

  /**
   * Used for the first load, pull-to-refresh and user changes. The map step runs on the main
   * thread after observeOn and invalidates and refreshes the repository before the event is
   * delivered. Both outcomes stop the refresh spinner, and errors are only reported to
   * Crashlytics.
   */
  public final void loadEventById(int id) {
    sessionManager.api.getEventById(id)
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .map(event -> {
              sessionManager.invalidate();
              sessionManager.refresh();
              return event;
            })
            .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Event>() {
              @Override
              public void onError(Throwable t) {
                eventSwipeRefresh.setRefreshing(false);
                FirebaseCrashlytics.getInstance().recordException(t);
              }

              @Override
              public void onNext(Event response) {
                eventSwipeRefresh.setRefreshing(false);
                // set the activity result
                event = response;
                setResultEvent(event);
                bindEvent(event);
              }

              @Override
              public void onComplete() {

              }
            });
  }

  /**
   * Fills every view from the event; apart from the tables, which come from the parameter, values
   * are read from the activity's event field, which loadEventById and onCreate set before calling
   * this.
   */
  public final void bindEvent(Event event) {
    tables = event.getTables();
    updateShareAndFavoriteMenu();

    // load event image
    if (this.event.getEventImageUrl() != null && !this.event.getEventImageUrl().equals(imageUrl)) {
      imageUrl = this.event.getEventImageUrl();

      // Decodes at the view's measured size; before layout both sides fall back to the screen
      // width, giving a square target.
      int defaultWidth = ScreenUtils.getScreenWidth(eventImage.getContext());
      int downsampleWidth = eventImage.getMeasuredWidth() > 0 ? eventImage.getMeasuredWidth() : defaultWidth;
      int downsampleHeight = eventImage.getMeasuredHeight() > 0 ? eventImage.getMeasuredHeight() : defaultWidth;
      com.facebook.imagepipeline.request.ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.event.getEventImageUrl()))
              .setResizeOptions(new ResizeOptions(downsampleWidth, downsampleHeight))
              .setProgressiveRenderingEnabled(true)
              .build();
      com.facebook.drawee.controller.AbstractDraweeControllerBuilder controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
      // Passing the old controller lets Fresco reuse it instead of building a new one.
      controller.setOldController(eventImage.getController());
      controller.setImageRequest(request);
      com.facebook.drawee.controller.AbstractDraweeController newController = controller.build();
      eventImage.setController(newController);
      eventImage.setOnClickListener(view1 -> openFullScreenImage());
    }

    progressContainer.setVisibility(View.GONE);
    Date date = this.event.getDate();
    this.headline.setText(this.event.getHeadline());

    // Shows "Venue, City", or just the venue name when the venue has no city.
    StringBuilder clubText = new StringBuilder();
    clubText.append(this.event.getVenue().getName());
    if (this.event.getVenue().getCity() != null) {
      clubText.append(", ");
      clubText.append(this.event.getVenue().getCity().getName());
    }
    this.clubName.setText(clubText);
    this.clubName.setOnClickListener(view -> {
      if (exitOnVenueClick) {
        onBackPressed();
      } else {
        startActivity(VenueDetailsActivity.createIntentWithTab(this, this.event.getVenue(), true));
      }
    });

    if (!TextUtils.isEmpty(this.event.getMusicType())) {
      musicTypeContainer.setVisibility(View.VISIBLE);
      musicType.setText(this.event.getMusicType().trim());
    } else {
      musicTypeContainer.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(this.event.getEventType())) {
      eventTypeContainer.setVisibility(View.VISIBLE);
      ages.setText(this.event.getEventType());
    } else {
      eventTypeContainer.setVisibility(View.GONE);
    }

    // Produces text such as "Friday, Mar 7 @ 9:30 PM" in an English locale; the time part is left
    // out when there is no start time.
    StringBuilder dateBuilder = new StringBuilder();
    String dateString = new SimpleDateFormat("EEEE, LLL d", Locale.getDefault()).format(date);
    dateBuilder.append(dateString);

    Date timeStamp = this.event.getStartTime();
    if (timeStamp != null) {
      String timeString = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(timeStamp);
      dateBuilder.append(" @ ");
      dateBuilder.append(timeString);
    }
    fullDate.setText(dateBuilder);

    if (!TextUtils.isEmpty(this.event.getDescription())) {
      descriptionHeader.setVisibility(View.VISIBLE);
      descriptionContainer.setVisibility(View.VISIBLE);
      expandableDescription.setText(this.event.getDescription());

      descriptionContainer.getViewTreeObserver().addOnGlobalLayoutListener(new DescriptionLayoutListener(this));
      expandableDescription.addOnExpandListener(new DescriptionExpandListener(this));
    } else {
      descriptionHeader.setVisibility(View.GONE);
      descriptionContainer.setVisibility(View.GONE);
    }

    Resources resources = getResources();

    // Before the table list is checked below, offline bookings get a tap caption and other events
    // an empty starting price.
    if (this.event.hasTables()) {
      bottleServiceAction.setVisibility(View.VISIBLE);
      String tableTitle = resources.getString(R.string.bottle_service_title);
      bottleServiceAction.setTitle(tableTitle);

      if (this.event.hasOfflineBookings()) {
        bottleServiceAction.setCaption(getString(R.string.tap_to_view_details));
      } else {
        bottleServiceAction.setStartingAt(null);
      }
    }

    if (this.event.hasGuestList()) {
      guestlistAction.setVisibility(View.VISIBLE);

      String guestlistTitle = (this.event.getGuestList() != null && this.event.getGuestList().isGirlsOnly())
              ? resources.getString(R.string.guestlist_title_girls_only)
              : resources.getString(R.string.guestlist_title);

      guestlistAction.setTitle(guestlistTitle);
    }

    if (this.event.hasTickets()) {
      ticketsAction.setVisibility(View.VISIBLE);
      ticketsAction.setTitle(resources.getString(R.string.tickets_title));

      if (this.event.hasExternalTickets()) {
        ticketsAction.setCaption(this.event.getExternalTicketMessage());
      } else {
        ticketsAction.setStartingAt(null);
      }
    }

    if (!TextUtils.isEmpty(this.event.getLiveStreamUrl())) {
      livestreamAction.setVisibility(View.VISIBLE);
      livestreamAction.setTitle(resources.getString(R.string.livestream_title));
      livestreamAction.setCaption(this.event.getLiveStreamMessage());
      livestreamAction.setOnClickListener(view -> LinkUtils.openCustomTab(this, this.event.getLiveStreamUrl()));
    }

    // Without a table list only offline bookings are clickable. Otherwise the cheapest table's
    // price string is shown, or a tap caption when offline or no table is found.
    if (this.event.hasTables()) {
      if (tables == null) {

        // table list not loaded yet, only offline bookings can be opened
        if (this.event.hasOfflineBookings()) {
          bottleServiceAction.setOnClickListener(view -> openTableSelection());
        }

      } else {
        bottleServiceAction.setOnClickListener(view -> openTableSelection());

        if (this.event.hasOfflineBookings()) {
          bottleServiceAction.setCaption(getString(R.string.tap_to_view_details));
        } else {
          Table lowestPriceTable = findCheapestTable(tables);
          if (lowestPriceTable != null) {
            bottleServiceAction.setStartingAt(lowestPriceTable.getPriceString());
          } else {
            bottleServiceAction.setCaption(getString(R.string.tap_to_view_details));
          }
        }
      }
    }

    // An open guest list shows its benefit text; when that is empty, it shows the last signup time
    // joined to the event date, as "free before" that time. A closed list is captioned as closed
    // and disabled.
    if (this.event.hasGuestList()) {
      if (this.event.getGuestListAvailable(new Date())) {
        String benefit;
        if (this.event != null && this.event.getGuestList() != null) {
          benefit = this.event.getGuestList().getBenefit();
          if (benefit == null || benefit.length() == 0) {
            // no benefit text, show the last signup time instead
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
            benefit = TorsatiaApplication.instance.getString(R.string.free_before_x,
                    timeFormat.format(DateFormatUtils.combineDateAndTime(this.event.getDate(),
                            this.event.getGuestList().getLastSignup())));
          }
        } else {
          benefit = TorsatiaApplication.instance.getString(R.string.no_guestlist);
        }
        guestlistAction.setCaption(benefit);
      } else {
        guestlistAction.setCaption(getString(R.string.guestlist_closed));
        guestlistAction.setEnabled(false);
      }
    }

    // Runs after the actions are set up so the ticket caption and booking rows reflect this event.
    updateTicketsAction();
    refreshExistingBookings();

    if (!sessionManager.isLoggedIn()) {
      imGoingContainer.setVisibility(View.GONE);
    } else {
      imGoingContainer.setVisibility(View.VISIBLE);
    }

    // Attendance shows only when the friends list is non-null; friends need a login, and the total
    // appears only above 30, so 31 is shown and 30 is hidden.
    ArrayList<Friend> friends = this.event.getFriendsAttending();
    int numTotal = this.event.getTotalAttendees();
    if (friends != null) {
      if (sessionManager.isLoggedIn()) {
        friendsAttendingView.setVisibility(View.VISIBLE);
        friendsAttendingView.setAttending(this.event.getAttendees());
        friendsAttendingView.setListener(this);
      } else {
        friendsAttendingView.setVisibility(View.GONE);
      }

      if (numTotal > 30) {
        totalContainer.setVisibility(View.VISIBLE);
        totalNumText.setText(String.valueOf(numTotal));
      } else {
        totalContainer.setVisibility(View.GONE);
      }
    } else {
      totalContainer.setVisibility(View.GONE);
      friendsAttendingView.setVisibility(View.GONE);
    }

    // hide if view has no artists
    final ArrayList<Artist> artists = this.event.getArtists();
    // The artist list must be non-null here. Rows are rebuilt from scratch on every bind.
    if (artists.isEmpty()) {
      artistsContainer.setVisibility(View.GONE);
      artistsHeader.setVisibility(View.GONE);
    } else {
      artistsContainer.setVisibility(View.VISIBLE);
      artistsHeader.setVisibility(View.VISIBLE);

      artistsContainer.removeAllViews();
      for (final Artist artist : artists) {
        final ArtistView artistView = new ArtistView(this);

        // Each artist is wrapped in a clickable frame with 24dp side and 4dp vertical padding and
        // the theme's selectable background, so the whole row shows touch feedback.
        final FrameLayout container = new FrameLayout(this);
        final int cardContainerMargin = (int) ScreenUtils.dpToPx(24);
        final int cardViewMarginVertical = (int) ScreenUtils.dpToPx(4);
        container.setPadding(cardContainerMargin, cardViewMarginVertical, cardContainerMargin, cardViewMarginVertical);
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        container.setBackgroundResource(outValue.resourceId);
        container.setFocusable(true);
        container.setClickable(true);
        container.addView(artistView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        artistsContainer.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        artistView.setArtist(artist);
        // Opens the artist with this event's id attached, using REQUEST_UPDATE_EVENT so changes
        // made from there return here.
        container.setOnClickListener(view -> {
          int eventId = EventDetailsActivity.this.eventId;
          Intent intent = ArtistDetailsActivity.newIntent(this, artist);
          intent.putExtra("prev_event_id", eventId);
          startActivityForResult(intent, REQUEST_UPDATE_EVENT);
        });
      }
    }
  }

  public static Intent createIntent(Context context, Event targetEvent, boolean exitOnVenueClick) {
    Intent intent = new Intent(context, EventDetailsActivity.class);
    intent.putExtra(ARG_EXIT_ON_VENUE_CLICK, exitOnVenueClick);
    intent.putExtra(ARG_TARGET_EVENT, org.parceler.Parcels.wrap(targetEvent));
    return intent;
  }

  /**
   * Same as the three-argument factory without the exit flag, so onCreate reads it as false.
   */
  public static Intent createIntent(Context context, Event targetEvent) {
    Intent intent = new Intent(context, EventDetailsActivity.class);
    intent.putExtra(ARG_TARGET_EVENT, org.parceler.Parcels.wrap(targetEvent));
    return intent;
  }

  /**
   * Starts the screen from an id alone; the event is fetched and the progress view shows until it
   * arrives.
   */
  public static Intent createIntentWithId(Context context, Integer targetEventId) {
    Intent intent = new Intent(context, EventDetailsActivity.class);
    intent.putExtra(ARG_TARGET_EVENT_ID, targetEventId);
    return intent;
  }

  /**
   * Recursively compares the first table with the cheapest of the rest, so recursion depth equals
   * the list size and ties keep the earlier table. Example: prices 30, 20, 20 return the second
   * table, since 20 <= 20 and 30 > 20. Returns null for a null or empty list.
   */
  public static Table findCheapestTable(List<Table> tables) {
    if (tables == null || tables.size() == 0) {
      return null;
    }

    if (tables.size() == 1) {
      return tables.get(0);
    }

    // get the cheapest from the rest
    Table restCheapest = findCheapestTable(tables.subList(1, tables.size()));

    // if the first costs no more than the rest's cheapest, it is the cheapest
    Table potentialCheapest = tables.get(0);

    if (potentialCheapest.getPrice().compareTo(restCheapest.getPrice()) <= 0) {
      return potentialCheapest;
    }

    // otherwise the rest's cheapest is the cheapest
    return restCheapest;
  }
}
