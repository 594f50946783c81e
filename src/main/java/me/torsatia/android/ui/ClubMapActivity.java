/*
 * Shows a map of the venues passed in the launching intent, with a name search over them and an
 * info panel for the selected venue. onCreate reads the venue list, wires the search box and
 * result list, and asks for location access. The map arrives later in onMapReady, which adds one
 * marker per venue and fits the camera to them. Markers carry their list index as a tag, and
 * markersByVenue maps each venue back to its marker, so tapping a search result and tapping a
 * marker both end in onMarkerClick. Only one marker is enlarged at a time, tracked in
 * selectedMarker.
 */
package me.torsatia.android.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.torsatia.android.di.AppComponent;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.views.AnnouncementView;
import me.torsatia.android.ui.views.VenueInfoView;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.android.util.SearchUtils;
import me.torsatia.lib.api.Venue;

public class ClubMapActivity extends BaseActivity
    implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.InfoWindowAdapter,
        GoogleMap.OnMapClickListener {

  /**
   * Adapter for the search results list; setVenues stores the given list itself, so clear()
   * empties that same list in place.
   */
  public class VenueResultAdapter extends RecyclerView.Adapter<VenueResultAdapter.VenueResultVH> {

    public class VenueResultVH extends RecyclerView.ViewHolder {
      @BindView(R.id.venue_name)
      public TextView venueName;

      @BindView(R.id.touch_mask)
      public View touchMask;

      public VenueResultVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // The bounds check skips clicks that arrive while the holder has no position
        // (getAdapterPosition returns -1) or after the list has shrunk.
        touchMask.setOnClickListener(
            v -> {
              if (clickListener != null) {
                int position = getAdapterPosition();
                if (position >= 0 && position < venues.size()) {
                  clickListener.venueClicked(venues.get(position));
                }
              }
            });
      }
    }

    public ArrayList<Venue> venues = new ArrayList<>();
    public LayoutInflater inflater;
    public ItemClickListener clickListener;

    public VenueResultAdapter(Context context, ItemClickListener clickListener) {
      super();
      inflater = LayoutInflater.from(context);
      this.clickListener = clickListener;
    }

    /**
     * Callers must call notifyDataSetChanged afterwards, as SearchResultsObserver does.
     */
    public void setVenues(ArrayList<Venue> venues) {
      this.venues = venues;
    }

    @Override
    public VenueResultVH onCreateViewHolder(ViewGroup parent, int viewType) {
      return createVenueViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(VenueResultVH holder, int position) {
      bindVenueViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
      return venues.size();
    }

    public void clear() {
      venues.clear();
    }

    public VenueResultVH createVenueViewHolder(ViewGroup parent) {
      View v = inflater.inflate(R.layout.row_venue_result, parent, false);
      return new VenueResultVH(v);
    }

    protected void bindVenueViewHolder(VenueResultVH holder, int position) {
      Venue o = venues.get(position);
      holder.venueName.setText(o.getName());
    }
  }

  /**
   * Callback for a tapped result row; the activity's implementation looks up the venue's marker
   * and handles it like a marker tap.
   */
  public interface ItemClickListener {
    void venueClicked(Venue venue);
  }

  @BindView(R.id.progress)
  public ProgressBar progress;

  @BindView(R.id.search_et)
  public EditText searchText;

  @BindView(R.id.search_results_rv)
  public RecyclerView recyclerView;

  @BindView(R.id.results_container)
  public View resultsContainer;

  @BindView(R.id.venue_info)
  public VenueInfoView infoView;

  @BindView(R.id.search_bar_container)
  public RelativeLayout searchBarContainer;

  /**
   * Venues from the launching intent. Marker tags are indexes into this list, so it must keep the
   * order that addMarkers saw.
   */
  public List<Venue> venues;
  /**
   * Lookups from search results find a marker only if the result venues equal the keys here.
   * searchVenues hands the search a copy of the venues list that holds the same Venue references.
   */
  public HashMap<Venue, Marker> markersByVenue = new HashMap<>();

  public GoogleMap googleMap;
  public boolean locationPermitted;
  public FusedLocationProviderClient locationClient;
  public Location lastLocation;
  public VenueResultAdapter venueAdapter;
  /**
   * Both marker bitmaps are created on first use and then shared by every marker.
   */
  public Bitmap smallMarkerIcon;
  public Bitmap largeMarkerIcon;
  public Marker selectedMarker;
  /**
   * Subscription of the search in flight, if any. searchVenues disposes it before starting
   * another, so an older search cannot deliver after a newer one has begun.
   */
  private SearchResultsObserver searchSubscriber;

  // Empty query clears the results, otherwise venues are filtered by name off the main thread
  public static void searchVenues(ClubMapActivity activity, String query) {
    // Results are hidden at the start of every search and are shown again only when
    // SearchResultsObserver delivers.
    activity.resultsContainer.setVisibility(View.GONE);
    if (activity.searchSubscriber != null) {
      activity.searchSubscriber.dispose();
      activity.searchSubscriber = null;
    }
    if (query.isEmpty()) {
      activity.progress.setVisibility(View.GONE);
      activity.venueAdapter.clear();
      activity.venueAdapter.notifyDataSetChanged();
    } else {
      activity.progress.setVisibility(View.VISIBLE);
      SearchResultsObserver observer = new SearchResultsObserver(activity);
      activity.searchSubscriber = observer;
      // The search runs on the io scheduler over a snapshot copy of the venue list, and its result
      // is delivered on the main thread, where the observer touches views.
      SearchUtils.getItemsContaining(query, new ArrayList<>(activity.venues), Venue::getName)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(observer);
    }
  }

  /**
   * Order matters here: the layout must be set before ButterKnife.bind looks up views, and the
   * adapter must exist before the list and the text observers use it. googleMap stays null until
   * the asynchronous onMapReady runs.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    repository = ((AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent())
        .repositoryProvider.get();

    setContentView(R.layout.activity_club_map);

    ButterKnife.bind(this);

    // The extra is keyed by Venue's canonical class name; onMapReady later passes this list to
    // addMarkers.
    venues = (List<Venue>) getIntent().getSerializableExtra(Venue.class.getCanonicalName());

    SupportMapFragment mapFragment =
        (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

    // The map calls onMapReady on this activity once it has loaded.
    mapFragment.getMapAsync(this);

    venueAdapter =
        new VenueResultAdapter(
            this,
            new ItemClickListener() {

              @Override
              public void venueClicked(Venue venue) {
                Marker marker = markersByVenue.get(venue);
                if (marker != null) {
                  onMarkerClick(marker);
                }
              }
            });

    locationClient = LocationServices.getFusedLocationProviderClient(this);

    HorizontalDividerItemDecoration.Builder decorator = new HorizontalDividerItemDecoration.Builder(this);
    decorator.colorResId(R.color.text_light_gray);
    recyclerView.addItemDecoration(decorator.build());
    recyclerView.setLayoutManager(
        new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    recyclerView.setAdapter(venueAdapter);

    // The search bar height is the theme's action bar size minus 8 dp, e.g. a 56 dp action bar
    // gives a 48 dp bar. If the attribute does not resolve, the base is 0.
    int actionBarHeight = 0;
    TypedValue tv = new TypedValue();
    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
      actionBarHeight = TypedValue.complexToDimensionPixelSize(
          tv.data, getResources().getDisplayMetrics());
    }
    actionBarHeight -= ScreenUtils.dpToPx(8);

    RelativeLayout.LayoutParams searchParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
    searchBarContainer.setLayoutParams(searchParams);

    searchText.setOnKeyListener(new SearchKeyListener(this));
    com.jakewharton.rxbinding2.view.RxView.focusChanges(searchText)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new SearchTextWatcher(this));

    // Text changes are debounced by 50 ms, so a burst of keystrokes yields a single emission once
    // typing pauses for that long.
    com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchText)
        .debounce(50L, TimeUnit.MILLISECONDS)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new SearchDebounceObserver(this));

    // This runs last because a granted permission fetches the location at once, and the result is
    // passed to infoView, which is bound above.
    requestLocationPermission();
  }

  /**
   * Does nothing unless locationPermitted is set. The completion listener is scoped to this
   * activity, and a successful task may still hold a null location, which is passed on unchanged.
   */
  public final void fetchLastLocation() {
    try {
      if (locationPermitted) {
        Task<Location> locationResult = locationClient.getLastLocation();
        locationResult.addOnCompleteListener(
            this,
            new OnCompleteListener<Location>() {
              @Override
              public void onComplete(Task<Location> task) {
                if (task.isSuccessful()) {
                  lastLocation = task.getResult();
                  infoView.setLastKnownLocation(lastLocation);

                  updateMyLocationUi();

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
   * When the permission is already granted, the location is fetched immediately. Otherwise the
   * user is asked, and the answer arrives in onRequestPermissionsResult with request code 1.
   */
  public final void requestLocationPermission() {
    String permission = Manifest.permission.ACCESS_FINE_LOCATION;
    if (ContextCompat.checkSelfPermission(getApplicationContext(), permission)
        == PackageManager.PERMISSION_GRANTED) {
      locationPermitted = true;
      fetchLastLocation();
    } else {
      ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
    }
  }

  /**
   * Shrinks the selected marker back to the small icon; selectedMarker itself stays set.
   */
  public final void resetSelectedMarkerIcon() {
    if (selectedMarker != null) {
      if (smallMarkerIcon == null) {
        smallMarkerIcon = createMarkerBitmap(R.layout.marker_small);
      }
      selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarkerIcon));
    }
  }

  /**
   * Returns early until the map is ready, and onMapReady calls it again. Without permission, it
   * turns off the my-location layer, forgets the last location and asks for permission again.
   */
  public final void updateMyLocationUi() {
    if (googleMap == null) {
      return;
    }
    try {
      if (locationPermitted) {
        // setMyLocationEnabled throws SecurityException when the location permission is missing,
        // hence the catch.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
      } else {
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        lastLocation = null;
        requestLocationPermission();
      }
    } catch (SecurityException e) {
      Log.e("Exception: %s", e.getMessage());
    }
  }

  /**
   * Renders a marker layout to a bitmap. Measuring with UNSPECIFIED lets the layout take its
   * natural size, and it must be laid out at that size before the drawing cache holds anything.
   * The layout's root must be a LinearLayout, or the cast fails.
   */
  public final Bitmap createMarkerBitmap(int resource) {
    LinearLayout marker = (LinearLayout) getLayoutInflater()
        .inflate(resource, null, false);
    marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
    marker.setDrawingCacheEnabled(true);
    marker.buildDrawingCache();

    return marker.getDrawingCache();
  }

  @OnClick(R.id.back_arrow_iv)
  public void closeClicked() {
    onBackPressed();
  }

  @Override
  public View getInfoContents(Marker marker) {
    return null;
  }

  @Override
  public View getInfoWindow(Marker marker) {
    // A new AnnouncementView is built for each request; because a view is returned here, the map
    // does not consult getInfoContents.
    AnnouncementView view = new AnnouncementView(this);
    return view;
  }

  /**
   * Undoes a marker tap. The info panel slides down by its measured height over 500 ms, the
   * padding returns to 64 dp at the top only, the selected marker shrinks, and the search results
   * and keyboard are hidden.
   */
  @Override
  public void onMapClick(LatLng latLng) {
    int height = infoView.getMeasuredHeight();
    ObjectAnimator slide =
        ObjectAnimator.ofFloat(infoView, "translationY", 0f, height)
            .setDuration(500);
    slide.setInterpolator(new AccelerateDecelerateInterpolator());
    slide.start();
    slide.addListener(new SlideAnimatorListener(this));
    googleMap.setPadding(0,
        (int) ScreenUtils.dpToPx(64),
        0,
        0);

    resetSelectedMarkerIcon();
    resultsContainer.setVisibility(View.GONE);
    DiscoViewUtils.hideKeyboard(this);
  }

  /**
   * googleMap is non-null from here on. The marker and map click listeners that rely on it are
   * registered only here.
   */
  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    updateMyLocationUi();

    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    googleMap.getUiSettings().setAllGesturesEnabled(true);

    googleMap.setInfoWindowAdapter(this);
    googleMap.setOnMarkerClickListener(this);
    googleMap.setPadding(0,
        (int) ScreenUtils.dpToPx(64),
        0,
        0);
    googleMap.setOnMapClickListener(this);

    // Markers are added only now, because addMarkers draws on googleMap.
    addMarkers(venues);
  }

  /**
   * Shrinks the previous marker, enlarges this one and zooms the camera to level 17 on it. It then
   * finds the venue by the marker's tag and pads the map bottom by the panel height plus 16 dp
   * before sliding the panel up. Example: with a 300 px panel and dpToPx(16) giving 48, the bottom
   * padding is 348 px.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    resetSelectedMarkerIcon();

    DiscoViewUtils.hideKeyboard(this);
    searchText.clearFocus();

    selectedMarker = marker;
    if (largeMarkerIcon == null) {
      largeMarkerIcon = createMarkerBitmap(R.layout.marker_large);
    }
    marker.setIcon(BitmapDescriptorFactory.fromBitmap(largeMarkerIcon));

    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 17));

    // The tag is the index set in addMarkers, so it points into venues; a marker without an int
    // tag fails here.
    int index = (int) marker.getTag();
    Venue venue = venues.get(index);

    // Hide the venue results
    resultsContainer.setVisibility(View.GONE);

    int height = infoView.getMeasuredHeight();
    googleMap.setPadding(0,
        (int) ScreenUtils.dpToPx(64),
        0,
        (int) (ScreenUtils.dpToPx(16) + height));

    infoView.setVisibility(View.VISIBLE);
    ObjectAnimator slide =
        ObjectAnimator.ofFloat(infoView, "translationY", height, 0f)
            .setDuration(500);
    slide.setInterpolator(new AccelerateDecelerateInterpolator());
    slide.start();

    infoView.bind(venue, new VenueInfoClickListener(this, venue));
    infoView.setLastKnownLocation(lastLocation);

    // Returning true stops the map's default reaction, which would center on the marker and open
    // its info window.
    return true; // we've consumed event
  }

  /**
   * The flag is reset first and set only for request 1 when the first result is granted. An empty
   * result array, as from a cancelled request, leaves it false. fetchLastLocation runs for any
   * request code and does nothing while the flag is false.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    locationPermitted = false;
    switch (requestCode) {
      case 1:
        {
          // If request is cancelled, the result arrays are empty.
          if (grantResults.length > 0
              && grantResults[0]
              == PackageManager.PERMISSION_GRANTED) {
            locationPermitted = true;
          }
        }
      default:
    }
    fetchLastLocation();
  }

  /**
   * Each marker's tag is its index in list, and onMarkerClick reads that index back from venues,
   * so list must be venues. LatLngBounds.Builder.build throws when no position was included, so an
   * empty list fails at build.
   */
  public final void addMarkers(List<Venue> list) {
    LatLngBounds.Builder builder = new LatLngBounds.Builder();

    Marker marker;
    Venue venue;
    LatLng position;
    for (int i = 0; i < list.size(); ++i) {
      venue = list.get(i);
      position = new LatLng(venue.getLat(), venue.getLng());
      if (smallMarkerIcon == null) {
        smallMarkerIcon = createMarkerBitmap(R.layout.marker_small);
      }
      marker = googleMap.addMarker(
          new MarkerOptions()
              .position(position)
              .title(venue.getName())
              .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerIcon)));

      markersByVenue.put(venue, marker);

      marker.setTag(i);
      builder.include(position);
    }

    // Explicit width and height let the bounds update run before the map view has been laid out.
    // The padding is 12% of the width, e.g. 1080 px gives 129 px.
    int width = getResources().getDisplayMetrics().widthPixels;
    int height = getResources().getDisplayMetrics().heightPixels;

    LatLngBounds bounds = builder.build();
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height,
        (int) (width * 0.12));

    googleMap.animateCamera(cameraUpdate);
  }
  /**
   * Shows the venues whose names match the search.
   */
  public static class SearchResultsObserver extends DisposableSubscriber<ArrayList<Venue>> {
    public final ClubMapActivity activity;

    public SearchResultsObserver(ClubMapActivity activity) {
      this.activity = activity;
    }

    /**
     * Hides the spinner, swaps in the result list and shows the results container.
     */
    @Override
    public void onNext(ArrayList<Venue> results) {
      activity.progress.setVisibility(View.GONE);
      activity.venueAdapter.setVenues(results);
      activity.venueAdapter.notifyDataSetChanged();
      activity.resultsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable e) {
      activity.progress.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {}
  }
}
