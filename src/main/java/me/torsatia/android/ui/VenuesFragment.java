/*
 * Shows venues for the repository's selected city as a recycler list or, switched from the options
 * menu, as clustered map markers, with a filter bar when filters are passed in as arguments. City
 * changes, pull-to-refresh and filter changes all end in loadVenues, which fills the adapter with
 * venue rows plus a trailing request row, keeps the raw list in venues and redraws markers if a
 * map exists. onMapReady must run before drawMarkers because it creates the cluster manager and
 * renderer. drawMarkers copies the list into mapVenues and tags each marker with its index there,
 * which onClusterItemClick uses to find the venue for the sliding info panel.
 */
package me.torsatia.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.PlaceholderItem;
import me.torsatia.android.ui.adapter.items.RequestAClubItem;
import me.torsatia.android.ui.adapter.items.VenueItem;

import me.torsatia.android.util.BundleUtils;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.AbsAnnouncementsAdapter;
import me.torsatia.android.ui.views.FilterView;
import me.torsatia.android.ui.views.VenueBadgeView;
import me.torsatia.android.ui.views.VenueInfoOverlayView;
import me.torsatia.android.ui.views.VenueInfoView;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.Filters;
import me.torsatia.lib.api.Venue;

import org.parceler.Parcels;

import me.torsatia.android.util.RetryDelay;

/**
 * The fragment is itself the map-ready, map-click, camera-move and cluster-item-click callback, so
 * all map events arrive on this one instance and share its fields.
 */
public class VenuesFragment extends BaseFragment implements TitledScreen,
    OnMapReadyCallback,
    GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraMoveStartedListener,
    ClusterManager.OnClusterItemClickListener<VenuesFragment.VenueMarker>
{

  /**
   * onCreate assigns these three from the application's component providers before anything else
   * uses them.
   */
  @Inject public AppRepository repository;
  @Inject public Gson gson;
  @Inject public FirebaseAnalytics analytics;

  /**
   * When the extra_data_url argument is set, loadVenues fetches from this URL instead of the
   * per-city endpoint.
   */
  public String dataUrl;
  /**
   * Null means there is no filter bar: onCreateView hides it and updateFilterBar returns early.
   * onActivityResult replaces it with what the filters screen returns.
   */
  public Filters filters;
  public List<Venue> venues;
  /**
   * Marker index i always refers to mapVenues.get(i); drawMarkers rebuilds this list, so it can
   * differ from venues after an area search.
   */
  public List<Venue> mapVenues;
  public boolean isMapView = false;

  public GoogleMap map;
  public ClusterManager<VenueMarker> clusterManager;
  public MarkerRenderer renderer;
  /**
   * The marker currently shown with the enlarged selected icon; drawMarkers clears it, and so does
   * the renderer when that item is folded into a cluster.
   */
  public VenueMarker selectedMarker;
  /**
   * Set when the list is reloaded while no view exists; onCreateView consumes it and scrolls to
   * the top once after the first layout.
   */
  public boolean needsListScroll = false;
  public FusedLocationProviderClient locationClient;
  public boolean hasLocationPermission;
  public Location lastLocation;

  public VenuesAdapter adapter;


  @BindView(R.id.map_container) public FrameLayout mapContainer;
  @BindView(R.id.search_this_area_btn) public View searchThisAreaButton;
  @BindView(R.id.venue_info) public VenueInfoView infoView;
  @BindView(R.id.swipe_refresh_layout) public SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.empty_list_tv) public TextView emptyText;
  @BindView(R.id.progress) public ProgressBar progress;
  @BindView(R.id.filter_bar) public FrameLayout filterBar;
  @BindView(R.id.new_filter) public FilterView newFilter;
  @BindView(R.id.featured_filter) public FilterView featuredFilter;
  @BindView(R.id.all_filters) public FilterView allFilters;
  @BindView(R.id.clubs_fragment_list) public RecyclerView recyclerView;

  public Menu menu;
  public Unbinder unbinder;
  public AppCompatActivity activity;

  public LinearLayoutManager layoutManager;

  /**
   * The lists exist from construction, so loadVenues, onMapReady and drawMarkers never get a null
   * list, even before the first response.
   */
  public VenuesFragment() {
    venues = new ArrayList<>();
    mapVenues = new ArrayList<>();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 2020 is the request code AllFiltersListener starts the filters screen with; a cancelled
    // screen leaves filters unchanged.
    if (requestCode == 2020 && resultCode == Activity.RESULT_OK) {
      filters = (Filters) BundleUtils.getParcelExtra(Filters.class, data);
      if (recyclerView != null) {
        // Scrolling to the top first makes the new results start at the first row rather than at
        // the old scroll offset.
        recyclerView.scrollToPosition(0);
      }
      reloadVenues();
      updateFilterBar();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Unlike a pull-to-refresh, this empties the list and shows six placeholder rows while the
   * request for the selected city runs.
   */
  public final void reloadVenues() {
    if (getView() == null) {
      needsListScroll = true;
    }
    adapter.clear();
    adapter.refreshWith(adapter, createPlaceholders());
    loadVenues(repository.discoData.selectedCity);
  }

  @Override public void onCameraMoveStarted(int reason) {

    // The camera being moved by user gesture
    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
      // Only user gestures set the flag, so the camera moves started by drawMarkers or a marker
      // click never bring up the search-this-area button.
      renderer.cameraMoved = true;
    }
  }

  /**
   * The adapter and the city subscription are created here rather than in onCreateView, so they
   * outlive view recreation; the subscription is bound to the fragment lifecycle and hands each
   * emitted city to CityObserver on the main thread.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppComponent appComponent = (AppComponent) ( (TorsatiaApplication) getActivity().getApplication() ).getAppComponent();

    repository = appComponent.repositoryProvider.get();
    gson = appComponent.gsonProvider.get();
    analytics = appComponent.analyticsProvider.get();


    if (getArguments() != null) {
      filters = (Filters) Parcels.unwrap(getArguments().getParcelable(Filters.class.getCanonicalName()));
      dataUrl = getArguments().getString("extra_data_url");
    }

    // The listener has no methods; the adapter's click handlers only check that it is non-null
    // before acting.
    adapter = new VenuesAdapter(new VenueClickListener() {
    });
    locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
    repository.observeSelectedCity()
        // auto unregistering the observable
        .compose(bindToLifecycle())
        // subscribe on background thread for processing
        .subscribeOn(Schedulers.io())
        // switch to main thread for receiver
        .observeOn(AndroidSchedulers.mainThread())
        // subscribe for city changes to observe
        .subscribe(new CityObserver(this));

    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_venues, container, false);
    unbinder = ButterKnife.bind(this, v);

    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getActivity());
    // Rows are separated by black dividers of size 8.
    builder.size(8);
    builder.colorResId(android.R.color.black);

    recyclerView.addItemDecoration(builder.build());

    swipeRefreshLayout.setOnRefreshListener(() -> {

      // A refresh keeps the current rows on screen until the new data replaces them, because the
      // adapter is not cleared here.
      loadVenues(repository.discoData.selectedCity);
    });

    if (filters == null) {
      filterBar.setVisibility(View.GONE);
    } else {
      repository.refreshTheme();

      filterBar.setBackgroundColor(getResources().getColor(R.color.torsatia_default_dark));
      // The three filter views get listeners only when filters exist, so every listener may assume
      // filters is non-null.
      allFilters.setListener(new AllFiltersListener(this));

      featuredFilter.setListener(new FeaturedFilterListener(this));

      newFilter.setListener(new NewFilterListener(this));

    }

    if (needsListScroll) {
      needsListScroll = false;
      // The scroll waits for the next global layout so the recycler has its rows; the listener
      // removes itself so it runs only once.
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          recyclerView.scrollToPosition(0);
          recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      });
    }

    return v;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // unbind nulls every bound view; clearing map makes the next switch to the map view request it
    // again and stops loadVenues from drawing into a map whose view is gone.
    unbinder.unbind();
    map = null;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Kept so onOptionsItemSelected can show the opposite toggle item.
    this.menu = menu;
    inflater.inflate(R.menu.menu_venues, menu);

    // Show/hide list/map icons for initial state if necessary
    if (isMapView) {
      menu.findItem(R.id.action_map).setVisible(false);
      menu.findItem(R.id.action_list).setVisible(true);
    } else {
      menu.findItem(R.id.action_list).setVisible(false);
      menu.findItem(R.id.action_map).setVisible(true);
    }

    // isSearchEnabled returns true here, so the search item is always visible.
    menu.findItem(R.id.action_search).setVisible(isSearchEnabled());
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);

    switch (item.getItemId()) {
      case R.id.action_map:
        analytics.logEvent("club_map_view_selected", null);
        item.setVisible(false);
        menu.findItem(R.id.action_list).setVisible(true);
        isMapView = true;
        mapContainer.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        // The map is requested only once per view; onMapReady stores it and draws the markers.
        // Location permission is checked on every switch to the map.
        if (map == null) {
          ( (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map) ).getMapAsync(this);
        }
        checkLocationPermission();
        return true;
      case R.id.action_list:
        analytics.logEvent("club_list_view_selected", null);
        item.setVisible(false);
        menu.findItem(R.id.action_map).setVisible(true);
        isMapView = false;
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        mapContainer.setVisibility(View.GONE);
        return true;
      case R.id.action_search:
        startActivity(SearchActivity.createIntent(getActivity()));
        return true;
      default:
        return false;
    }
  }

  @Override public BaseFragment.PageTitle getPageTitle(Context context) {
    return BaseFragment.PageTitle.none();
  }

  /**
   * A null city stops the refresh indicator and loads nothing. Otherwise the request goes to
   * dataUrl when set, or to the city endpoint, both with the current filters. Failed requests are
   * retried through RetryDelay, configured with a 1000 ms delay and at most 3 retries, and the
   * subscription ends when the fragment is destroyed.
   */
  public final void loadVenues(City city) {
    if (city == null) {
      // without a city there is nothing to load
      swipeRefreshLayout.setRefreshing(false);
      return;
    }

    setEmptyTextVisible(false);
    // Placeholder rows count as items, so after reloadVenues (6 items) no spinner appears; only an
    // empty list shows it.
    if (adapter.getItemCount() == 0 && progress != null) {
      progress.setVisibility(View.VISIBLE);
    }

    (TextUtils.isEmpty(dataUrl)
        ? repository.api.getVenues(city, filters, true)
        : repository.api.getVenuesPageFiltered(dataUrl, filters, null, true))
        .compose(bindUntilEvent(FragmentEvent.DESTROY))
        .retryWhen(RetryDelay.delay(1000L, TimeUnit.MILLISECONDS).maxRetries(3).build())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext((Consumer<DiscoListResponse>) response -> venues = response.getData())
        .map(response -> {
          // Announcements are set on the adapter as a side step, and only the venue list continues
          // to the subscriber; doOnNext above has already stored that list in venues.
          adapter.setAnnouncements(repository.toAnnouncementItems(response.getAnnouncements()));
          return response.getData();
        }).subscribe(new DisposableSubscriber<ArrayList<Venue>>() {
      @Override public void onComplete() {

      }

      // Each response ends the refresh indicator and spinner; the empty text shows only when the
      // response has no venues.
      @Override public void onNext(ArrayList<Venue> data) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
          swipeRefreshLayout.setRefreshing(false);
        }
        if (progress != null) {
          progress.setVisibility(View.GONE);
        }
        setEmptyTextVisible(data.size() == 0);

        if (getView() == null) {
          needsListScroll = true;
        }
        adapter.clear();
        adapter.clear();
        // The adapter is emptied before refreshWith because refreshWith only appends; the new
        // items are the venues plus the request row.
        adapter.refreshWith(adapter, dataToAdapterItems(data));
        // if there is map view setup marker
        if (map != null) {
          // map is null while the map view has never been opened or after the view was destroyed;
          // markers are then drawn later by onMapReady from venues.
          drawMarkers(venues, true);
        }
      }

      @Override public void onError(Throwable throwable) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
          swipeRefreshLayout.setRefreshing(false);
        }
        if (progress != null) {
          progress.setVisibility(View.GONE);
        }
        // The empty text is shown only when nothing is listed, so a failed refresh keeps the old
        // rows visible instead of an empty message.
        setEmptyTextVisible(adapter.getItemCount() == 0);
        handleError(throwable);
      }
    });
  }

  public void setEmptyTextVisible(boolean visible) {
    // only when added to an activity
    if ( isAdded() && emptyText!= null) {
      if (visible) {
        emptyText.setVisibility(View.VISIBLE);
      } else {
        emptyText.setVisibility(View.GONE);
      }
    }
  }

  /**
   * position must hold a VenueItem. The shared-element options are used only when that row lies
   * between the first and last visible positions, e.g. with rows 3 to 7 visible, position 5
   * animates and position 9 starts plainly.
   */
  public void openVenueDetails(int position, ActivityOptionsCompat options) {
    Venue venue = ( (VenueItem) adapter.getItem(position) ).getVenue();
    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

    boolean isInList = position >= firstVisibleItem && position <= lastVisibleItem;
    if (isInList && options != null) {
      startActivity(VenueDetailsActivity.createIntent(getActivity(), venue), options.toBundle());
    } else {
      startActivity(VenueDetailsActivity.createIntent(getActivity(), venue));
    }
  }

  /**
   * View types are the row layout IDs themselves, so getItemViewType and onCreateViewHolder agree
   * without a separate mapping.
   */
  public class VenuesAdapter extends AbsAnnouncementsAdapter {
    public VenueClickListener listener;

    public VenuesAdapter(VenueClickListener listener) {
      this.listener = listener;
    }


    /**
     * Appends to whatever items the adapter already has and redraws everything; callers clear
     * first when they want a replacement.
     */
    public void refreshWith(VenuesAdapter adapter, ArrayList venueItems) {
      adapter.addItems(venueItems);
      adapter.notifyDataSetChanged();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == R.layout.row_venue) {
        View view = getInflater(parent.getContext()).inflate(R.layout.row_venue, parent, false);
        return new VenueVH(view);
      } else if (viewType == R.layout.row_request_a_venue) {
        View view = getInflater(parent.getContext()).inflate(R.layout.row_request_a_venue, parent, false);
        return new RequestAClubVH(view);
      } else if (viewType == R.layout.row_venue_placeholder) {
        View view = getInflater(parent.getContext()).inflate(R.layout.row_venue_placeholder, parent, false);
        return new AbsAnnouncementsAdapter.PlaceholderViewHolder(view);
      }
      // Any other view type, which getItemViewType reports for announcement items, is created by
      // the base adapter.
      return super.onCreateViewHolder(parent, viewType);
    }

    @Override public int getItemCount() {
      return getItems().size();
    }

    @SuppressWarnings({ "deprecation", "unchecked" })
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof VenueVH) {
        VenueVH viewHolder = (VenueVH) holder;
        Venue venue = ( (VenueItem) getItem(position) ).getVenue();

        viewHolder.newBadge.updateBadge(venue.getStatus(), venue.isNew());
        viewHolder.venueInfo.setVenue(venue);
        viewHolder.venueImage.setContentDescription(venue.getName());
        // Holders are recycled, so the gradient and the transition flag are reset on every bind;
        // the click handler builds a shared-element transition only while useTransition is true.
        viewHolder.gradientContainer.setVisibility(View.INVISIBLE);
        viewHolder.useTransition = false;

        // Temporarily or permanently closed venues are drawn in grayscale through a
        // zero-saturation matrix; other venues clear the filter because a recycled holder may
        // still carry it.
        if ("CLOSED_TEMP".equals(venue.getStatus().getValue())
            || "CLOSED_PERM".equals(venue.getStatus().getValue())) {
          ColorMatrix matrix = new ColorMatrix();
          matrix.setSaturation(0.0f);
          viewHolder.venueImage.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
          viewHolder.venueImage.setColorFilter(null);
        }

        viewHolder.venueImage.setLegacyVisibilityHandlingEnabled(true);

        // The image is decoded at screen width by the list image height, and the old controller is
        // passed so the drawee can reuse it for the new request.
        if (venue.getMainImageUrl() != null) {

          int screenWidth = ScreenUtils.getScreenWidth(viewHolder.venueImage.getContext());
          int screenHeight =
              ScreenUtils.getPxForDimen(VenuesFragment.this.getContext(), R.dimen.list_club_image_height);

          ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(venue.getMainImageUrl()))
              .setResizeOptions(new ResizeOptions(screenWidth, screenHeight))
              .setProgressiveRenderingEnabled(true)
              .build();

          PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
          builder.setControllerListener(new VenueImageListener(viewHolder));
          builder.setOldController(viewHolder.venueImage.getController());
          builder.setImageRequest(imageRequest);
          AbstractDraweeController ctrl = builder.build();
          viewHolder.venueImage.setController(ctrl);
        } else {
          // A venue without an image URL is reported to Crashlytics and its image view is left as
          // it was.
          FirebaseCrashlytics.getInstance().recordException(new Throwable("Venue image was null or empty"));
        }
      } else if (!(holder instanceof RequestAClubVH) && !(holder instanceof AbsAnnouncementsAdapter.PlaceholderViewHolder)) {
        super.onBindViewHolder(holder, position);
      }
    }

    @Override public int getItemViewType(int position) {
      AdapterItem item = getItem(position);
      if (item instanceof VenueItem) {
        return R.layout.row_venue;
      } else if (item instanceof RequestAClubItem) {
        return R.layout.row_request_a_venue;
      } else if (item instanceof PlaceholderItem) {
        return R.layout.row_venue_placeholder;
      } else {
        // Any item that is not a venue, request or placeholder item is shown as an announcement
        // row.
        return R.layout.row_announcement;
      }
    }

    public final class RequestAClubVH extends RecyclerView.ViewHolder {

      @BindView(R.id.touch_mask) public FrameLayout touchMask;

      public RequestAClubVH(View view) {
        super(view);
        ButterKnife.bind(this, view);
        FrameLayout layout = (FrameLayout) view;

        // Tapping the request row opens the feedback screen for the selected city.
        touchMask.setOnClickListener(v -> {
          VenueClickListener listener = VenuesAdapter.this.listener;
          if (listener != null) {
            showFeedback();
          }
        });
      }
    }

    public final class VenueVH extends RecyclerView.ViewHolder {
      @BindView(R.id.club_image) public SimpleDraweeView venueImage;
      @BindView(R.id.gradient_container) public View gradientContainer;
      @BindView(R.id.venue_info) public VenueInfoOverlayView venueInfo;
      @BindView(R.id.touch_mask) public FrameLayout touchMask;
      @BindView(R.id.new_badge_tv) public VenueBadgeView newBadge;
      @BindView(R.id.bottom_gradient) public ImageView bottomGradient;
      public boolean useTransition = false;

      public VenueVH(View view) {
        super(view);
        ButterKnife.bind(this, view);
        touchMask.setOnClickListener(v -> {
          final int position = getAdapterPosition();
          // The holder may have no adapter position while items are being replaced, in which case
          // the tap is ignored.
          if (position == RecyclerView.NO_POSITION) {
            return;
          }

          VenueClickListener listener = VenuesAdapter.this.listener;
          if (listener != null) {
            if (useTransition) {
              ActivityOptionsCompat options = null;
              // Scene transitions need API 21; on older versions options stays null and the
              // details screen opens without animation.
              if (Build.VERSION.SDK_INT >= 21) {
                List<Pair<View, String>> pairs = new ArrayList<>();
                // shared elements
                pairs.add(new Pair<>(venueImage, venueImage.getTransitionName()));
                pairs.add(new Pair<>(bottomGradient, bottomGradient.getTransitionName()));
                // The overlay contributes its own view and transition-name pairs, so its texts
                // animate along with the image.
                pairs.addAll(venueInfo.getViewPairs());

                options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    pairs.toArray(new Pair[pairs.size()]));
              }
              openVenueDetails(position, options);
            } else {
              openVenueDetails(position, null);
            }
          }
        });
      }
    }
  }

  public interface VenueClickListener {}


  /**
   * One VenueItem per venue, followed by a single request row only when there is at least one
   * venue: 3 venues give 4 items, 0 venues give an empty list.
   */
  private ArrayList<AdapterItem> dataToAdapterItems(ArrayList<Venue> venues) {
    ArrayList<AdapterItem> adapterItems = new ArrayList<>();
    for(Venue venue : venues) {
      VenueItem venueItem = new VenueItem(venue);
      adapterItems.add(venueItem);
    }
    if (!adapterItems.isEmpty()) {
      RequestAClubItem requestAClubItem = new RequestAClubItem();
      adapterItems.add(requestAClubItem);
    }

    return adapterItems;
  }

  /**
   * Six placeholder rows fill the list while the first response is loading.
   */
  public ArrayList<AdapterItem> createPlaceholders() {
    ArrayList<AdapterItem> placeholders = new ArrayList<>();
    int placeholderCount = 6;
    for (int i = 0; i < placeholderCount; i++) {
      placeholders.add(new PlaceholderItem());
    }
    return placeholders;
  }

  @Override
  public void setPageTitle(PageTitle newState) {

  }

  @Override
  public void onRetry() {

  }

  @Override
  public boolean hasMorePages() {
    // The list is a single page, with no further pages to load.
    return false;
  }



  @Override public void onResume() {
    super.onResume();
    // Refreshing on resume redraws the filter bar after returning from other screens.
    updateFilterBar();
  }


  public boolean isSearchEnabled() {
    return true;
  }



  /**
   * updateMyLocation runs first because it returns early while map is null. The cluster manager
   * takes camera-idle and marker clicks, the renderer is attached to it, and markers are drawn
   * from whatever venues have loaded so far, zooming to fit them.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    updateMyLocation();

    map.setIndoorEnabled(false);
    map.getUiSettings().setAllGesturesEnabled(true);

    map.setOnCameraMoveStartedListener(this);
    map.setPadding(0, 0, 0, 0);
    map.setOnMapClickListener(this);

    clusterManager = new ClusterManager<>(getActivity(), map);
    map.setOnCameraIdleListener(clusterManager);
    map.setOnMarkerClickListener(clusterManager);

    renderer = new MarkerRenderer(getActivity(), map, clusterManager);
    clusterManager.setRenderer(renderer);
    renderer.setOnClusterItemClickListener(this);

    // Clustering goes through a PreCachingAlgorithmDecorator over a ClusterCache with capacity 30.
    ClusterCache<VenueMarker> memoryCache = new ClusterCache<>();
    memoryCache.setCapacity(30);
    clusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<>(memoryCache));

    drawMarkers(venues, true);
  }

  @Override public void onMapClick(LatLng point) {
    // Tapping empty map hides the venue panel and restores the default icon of the selected
    // marker.
    hideInfoView();
  }



  public class MarkerRenderer extends DefaultClusterRenderer implements GoogleMap.OnCameraIdleListener {

    public boolean cameraMoved = false;

    public MarkerRenderer(Context context, GoogleMap map, ClusterManager<VenueMarker> clusterManager) {
      super(context, map, clusterManager);
    }

    /**
     * Every single-venue marker gets the venue name as title and the same cached default icon
     * bitmap.
     */
    @Override public void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
      markerOptions.title(( (VenueMarker) item ).title).icon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(VenuesFragment.this)));
    }

    @Override public void onClusterItemRendered(ClusterItem clusterItem, Marker marker) {
      // The tag stores the marker's index into mapVenues, which onClusterItemClick reads back to
      // find the venue.
      marker.setTag(( (VenueMarker) clusterItem ).index);
    }

    @Override public void onCameraIdle() {
      // Only an idle that follows a user gesture shows the button, and the flag is reset so one
      // gesture shows it once.
      if (!cameraMoved) {
        return;
      }
      cameraMoved = false;

      searchThisAreaButton.setVisibility(View.VISIBLE);
    }

    @Override public void onClusterRendered(Cluster cluster, Marker marker) {
      // When the selected venue is merged into a cluster, its own marker is no longer shown, so
      // the selection is dropped.
      if (selectedMarker != null && cluster.getItems().contains(selectedMarker)) {
        selectedMarker = null;
      }
    }
  }

  public class VenueMarker implements ClusterItem {
    public final LatLng position;
    public final String title;
    public final String snippet;
    /**
     * The constructor always sets index, so -1 never survives construction.
     */
    public int index = -1;

    public VenueMarker(double lat, double lng, String title, String snippet, int index) {
      position = new LatLng(lat, lng);
      this.title = title;
      this.snippet = snippet;
      this.index = index;
    }

    @Override public LatLng getPosition() {
      return position;
    }

    @Override public String getTitle() {
      return title;
    }

    @Override public String getSnippet() {
      return snippet;
    }
  }

  /**
   * The query uses the corners of the currently visible map region and hands the venue list to
   * SearchAreaObserver. The button is only reachable in the map view, after a camera-idle event,
   * so map is expected to be set.
   */
  @OnClick(R.id.search_this_area_btn)
  public void searchAreaClicked() {
    analytics.logEvent("search_area_clicked", null);
    hideInfoView();
    searchThisAreaButton.setVisibility(View.GONE);
    LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
    setEmptyTextVisible(false);
    if (progress != null) {
      progress.setVisibility(View.VISIBLE);
    }
    // get venues for current map region
    repository.api.getVenuesForBounds(bounds.northeast.latitude, bounds.northeast.longitude,
        bounds.southwest.latitude, bounds.southwest.longitude).compose(bindToLifecycle()).
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map((Function<DiscoListResponse, ArrayList>) DiscoListResponse::getData).subscribe(new SearchAreaObserver(this));
  }



  /**
   * The previous selection gets its default icon back before the new one gets the selected icon.
   * The bottom padding equals the panel height plus 16 dp, so the camera centers the marker in the
   * part of the map above the panel. Returning true marks the click as handled.
   */
  @Override
  public boolean onClusterItemClick(VenueMarker item) {

    analytics.logEvent("map_marker_clicked", null);
    // reset old selection
    updateMarkerIcon();
    // select new item
    selectedMarker = item;

    Marker marker = renderer.getMarker(item);

    if (selectedMarkerIcon == null) {
      // The selected icon is built once at 0.6 scale, against 0.5 for normal markers, and then
      // reused.
      selectedMarkerIcon = createMarkerIcon(R.drawable.marker_alt, 0.6f);
    }

    marker.setIcon(BitmapDescriptorFactory.fromBitmap(selectedMarkerIcon));

    // set bottom padding so that map projection works as expected with the info view
    map.setPadding(0, 0, 0, (int) (infoView.getMeasuredHeight() + ScreenUtils.dpToPx(16)));

    // animate the center alignment so the marker can be seen
    if (map.getCameraPosition().zoom < 14) {
      // Zoom below 14 is raised to 14 while centering; closer zooms keep their level and only pan,
      // e.g. zoom 11 becomes 14 and zoom 16 stays 16.
      map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
    } else {
      map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    // The tag was set in onClusterItemRendered and indexes mapVenues in the same order drawMarkers
    // added the items.
    int index = (int) marker.getTag();
    Venue venue = mapVenues.get(index);
    int height = infoView.getMeasuredHeight();
    infoView.setVisibility(View.VISIBLE);
    searchThisAreaButton.setVisibility(View.GONE);
    ObjectAnimator animator =
        ObjectAnimator.ofFloat(infoView, "translationY", height, 0);
    animator.setDuration(500L);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.start();
    infoView.bind(venue, new VenueInfoClickListener(this, venue));
    infoView.setLastKnownLocation(lastLocation);
    return true;
  }

  /**
   * Without permission nothing happens. The location arrives asynchronously; a successful result
   * updates the panel's distance reference and the map's location layer, and a SecurityException
   * from a revoked permission is only logged.
   */
  public final void requestLastLocation() {
    try {
      if (hasLocationPermission) {

        Task locationTask = locationClient.getLastLocation();
        locationTask.addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
          @Override
          public void onComplete(Task<Location> task) {
            if (task.isSuccessful()) {
              lastLocation = (Location) locationTask.getResult();
              infoView.setLastKnownLocation(lastLocation);
              updateMyLocation();

            } else {
              Log.d(ClubMapActivity.class.getCanonicalName(), "Could not get location");
            }
          }
        });
      }
    } catch (SecurityException e) {
      Log.e("Exception: %s", e.getMessage());
    }
  }


  /**
   * Both dismiss helpers fit the DialogInterface.OnClickListener signature and only dismiss the
   * dialog.
   */
  public static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  public static void dismissAlertDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  public final void hideInfoView() {
    // The panel slides down by its own height and becomes invisible only when the animation ends,
    // so it stays visible while moving.
    int height = infoView.getMeasuredHeight();
    ObjectAnimator animator =
        ObjectAnimator.ofFloat(infoView, "translationY", 0, height);
    animator.setDuration(500L);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.start();

    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        infoView.setVisibility(View.INVISIBLE);
      }
    });

    // Padding is reset so later camera moves use the full map again; selectedMarker itself is left
    // set.
    map.setPadding(0, 0, 0, 0);
    updateMarkerIcon();
  }

  /**
   * Both quick filters show their active state from filters. The all-filters label gains a count
   * of tag plus neighborhood IDs: with 2 tags and 1 neighborhood, the count 3 is appended, the
   * title inserted before it, and the separator inserted at the title's length, giving the title,
   * a bullet and 3.
   */
  public final void updateFilterBar() {
    repository.refreshTheme();

    filterBar.setBackgroundColor(getResources().getColor(R.color.torsatia_default_dark));

    if (filters == null) {
      return;
    }

    featuredFilter.setText(getString(R.string.featured_filter_title));
    if (filters.isFeatured()) {
      featuredFilter.setActive(true);
    } else {
      featuredFilter.setActive(false);
    }

    newFilter.setText(getString(R.string.new_filter_title));
    if (filters.isNew()) {
      newFilter.setActive(true);
    } else {
      newFilter.setActive(false);
    }

    allFilters.setText(getString(R.string.all_filters_title));

    boolean hasTags = !filters.getTagIds().isEmpty();
    boolean hasNeighborhood = !filters.getNeighborhoodIds().isEmpty();
    if (hasTags || hasNeighborhood) {
      SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
      int total = 0;
      if (!filters.getTagIds().isEmpty()) {
        total += filters.getTagIds().size();
      }
      if (!filters.getNeighborhoodIds().isEmpty()) {
        total += filters.getNeighborhoodIds().size();
      }

      stringBuilder.append(String.valueOf(total));
      String all = getString(R.string.all_filters_title);
      stringBuilder.insert(0, all);
      stringBuilder.insert(all.length(), " \u2022 ");

      allFilters.setText(stringBuilder.toString());
      allFilters.setActive(true);
    } else {
      allFilters.setActive(false);
    }
  }

  /**
   * Needs a selected city, because its name is formatted into the prefilled feedback text.
   */
  public void showFeedback() {
    startActivity(FeedbackActivity.createIntent(getActivity(),
        getString(R.string.id_love_to_see, repository.discoData.selectedCity.getName()), null, true));
  }

  /**
   * Both bitmaps are built lazily on first use and reused for every marker afterwards.
   */
  public Bitmap markerIcon;
  public Bitmap selectedMarkerIcon;

  /**
   * Resets the icon of the selected marker to the default marker icon.
   */
  public final void updateMarkerIcon() {
    // Nothing to reset when there is no selection or when the selected item currently has no
    // marker of its own.
    if (selectedMarker == null) {
      return;
    }

    Marker marker = renderer.getMarker(selectedMarker);
    if (marker == null) {
      return;
    }

    if (markerIcon == null) {
      markerIcon = createMarkerIcon(R.drawable.marker, 0.5f);
    }

    marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon));
  }

  /**
   * Creates a scaled bitmap from a given image and scale.
   * @param resId Resource ID of the image to scale.
   * @param scaleFactor The scaling factor; ie 0.5f to scale down by half and 2 to scale up by twice.
   * @return The created bitmap.
   */
  public Bitmap createMarkerIcon(int resId, float scaleFactor) {
    // The int casts truncate, e.g. a 75 by 101 image at 0.5 gives 37 by 50; scaling runs without
    // bitmap filtering.
    Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), resId);
    return Bitmap
        .createScaledBitmap(iconBitmap, (int) ( iconBitmap.getWidth() * scaleFactor ) , (int) ( iconBitmap.getHeight() * scaleFactor ),
            false);
  }

  /**
   * Static so the renderer can share the same lazily built default icon with updateMarkerIcon.
   */
  public static Bitmap getMarkerIcon(VenuesFragment venuesFragment) {
    if (venuesFragment.markerIcon == null) {
      venuesFragment.markerIcon = venuesFragment.createMarkerIcon(R.drawable.marker, 0.5f);
    }
    return venuesFragment.markerIcon;
  }

  /**
   * Does nothing until the map is ready. With permission it enables the location layer and button;
   * without it, it disables both, forgets the last location and asks for permission again.
   */
  public final void updateMyLocation() {
    if (map == null) {
      return;
    }

    try {
      if (hasLocationPermission) {
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setOnMyLocationButtonClickListener(() -> {
          Log.d(ClubMapActivity.class.getCanonicalName(), "My Location Button Clicked");
          analytics.logEvent("map_my_location_button_clicked", null);
          // requestLastLocation answers asynchronously, so the check below uses the location held
          // from an earlier request.
          requestLastLocation();
          if (lastLocation != null) {
            // The user-location lookup is zipped with the selected city; an error on the city side
            // becomes an ApiResponse with null instead of failing the pair, and the pair goes to
            // UserLocationObserver.
            repository.api.getUserLocation(lastLocation.getLatitude(), lastLocation.getLongitude()).zipWith(
                repository.observeSelectedCity().map(city -> new ApiResponse<>(city)).onErrorReturnItem(new ApiResponse(null)),
                (apiResponse, apiResponse2) ->  new Pair<>(apiResponse, apiResponse2)
            ).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UserLocationObserver(this));
          }
          // Returning false lets the map also perform its default move to the user's location.
          return false;
        });
      } else {
        map.setMyLocationEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        lastLocation = null;
        checkLocationPermission();
      }
    } catch (SecurityException e) {
      Log.e("Exception: %s", e.getMessage());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The flag is reset first, so any request code other than 1 or a denied first result leaves it
    // false.
    hasLocationPermission = false;
    switch (requestCode) {
      case 1: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          hasLocationPermission = true;
        }
      }
    }
    // Called either way; requestLastLocation does nothing without permission, and a successful
    // location also updates the map's location layer.
    requestLastLocation();
  }

  public final void checkLocationPermission() {
    if (ContextCompat.checkSelfPermission(getActivity(),
        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      hasLocationPermission = true;
      requestLastLocation();
    } else {
      // Request code 1 is the one onRequestPermissionsResult checks for.
      ActivityCompat.requestPermissions(getActivity(),
          new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
          1);
    }
  }

  /**
   * Requires onMapReady to have created clusterManager. mapVenues, the selection and the cluster
   * items are replaced, and each marker gets its list index so clicks can find the venue. An empty
   * list returns before any camera change or clustering.
   */
  public final void drawMarkers(List<Venue> venues, boolean zoomToBounds) {
    mapVenues.clear();
    mapVenues.addAll(venues);
    selectedMarker = null;
    clusterManager.clearItems();
    searchThisAreaButton.setVisibility(View.GONE);
    if (venues.isEmpty()) {
      return;
    }
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for(int i=0;i<mapVenues.size(); i++){
      Venue venue = mapVenues.get(i);
      LatLng latLng = new LatLng(venue.getLat(), venue.getLng());
      VenueMarker venueMarker = new VenueMarker(venue.getLat(), venue.getLng(), venue.getName(), "", i);
      clusterManager.addItem(venueMarker);
      builder.include(latLng);
    }
    if (zoomToBounds) {
      LatLngBounds bounds = builder.build();
      int width = getResources().getDisplayMetrics().widthPixels;
      int height = getResources().getDisplayMetrics().heightPixels;
      int padding = (int) (width * 0.18); // offset from edges of the map, 18% of screen width

      // The camera fits all venues within the full display size; on a 1080 pixel wide screen the
      // edge padding is 194 pixels.
      CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
      map.animateCamera(cu);
    } else {
      // Without the zoom, the new items are clustered and rendered right away.
      clusterManager.cluster();
    }
  }


  /**
   * Opens the filters screen; the filters chosen there come back to onActivityResult.
   */
  public static class AllFiltersListener implements FilterView.FilterListener {
    public final VenuesFragment fragment;

    public AllFiltersListener(VenuesFragment fragment) {
      this.fragment = fragment;
    }

    /**
     * Any change, active or not, opens the filters screen with the current filters and dataUrl
     * under request code 2020.
     */
    @Override public void onActiveChanged(boolean isActive) {
      fragment.startActivityForResult(
          VenueFiltersActivity.createIntent(fragment.getActivity(), fragment.filters, fragment.dataUrl), 2020);
    }
  }

  /**
   * Shows only featured venues while active.
   */
  public static class FeaturedFilterListener implements FilterView.FilterListener {
    public final VenuesFragment fragment;

    public FeaturedFilterListener(VenuesFragment fragment) {
      this.fragment = fragment;
    }

    /**
     * Sets the featured flag to the opposite of isActive, redraws the bar and reloads the list,
     * which starts over with placeholder rows.
     */
    @Override public void onActiveChanged(boolean isActive) {
      fragment.filters.setFeatured(!isActive);
      fragment.updateFilterBar();
      fragment.reloadVenues();
    }
  }
}
