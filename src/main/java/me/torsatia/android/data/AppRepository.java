package me.torsatia.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.processors.BehaviorProcessor;
import me.torsatia.R;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.AnnouncementItem;
import me.torsatia.lib.api.Announcement;
import me.torsatia.lib.api.AppConfig;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.CountryData;
import me.torsatia.lib.api.DiscoApiClient;
import me.torsatia.lib.api.GroupedCities;
import me.torsatia.lib.api.TorsatiaCreditCard;
import me.torsatia.lib.api.UserDetails;
import me.torsatia.lib.util.DateFormatUtils;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The app's one store: the session (auth token, user), the selected city, the config and the
 * flags, kept in the SharedPreferences file "prefs", and the API client built for the current
 * base URL.
 */
public class AppRepository {
    public static final String PREFS = "prefs";

    public final Context context;
    public final Gson gson;
    public final OkHttpClient okHttpClient;
    public final HttpLoggingInterceptor loggingInterceptor;
    public final DiscoApiClient.SecretStore secretStore;
    public final SharedPreferences prefs;
    public final DiscoData discoData = new DiscoData();
    public DiscoApiClient api;

    private final BehaviorProcessor<City> selectedCity = BehaviorProcessor.create();
    private final BehaviorProcessor<ApiResponse<UserDetails>> userDetails = BehaviorProcessor.create();
    private boolean userStale;
    private Observable<UserDetails> photoUpload;
    private Flowable<List<TorsatiaCreditCard>> creditCards;
    private int friendRequestCount;

    public AppRepository(Context context, Gson gson, OkHttpClient okHttpClient,
                         HttpLoggingInterceptor loggingInterceptor, DiscoApiClient.SecretStore secretStore) {
        this.context = context.getApplicationContext();
        this.gson = gson;
        this.okHttpClient = okHttpClient;
        this.loggingInterceptor = loggingInterceptor;
        this.secretStore = secretStore;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        City city = gson.fromJson(prefs.getString("selected_city", null), City.class);
        if (city != null) {
            discoData.selectedCity = city;
            selectedCity.onNext(city);
        }
        AppConfig config = gson.fromJson(prefs.getString("app_config", null), AppConfig.class);
        if (config != null) {
            discoData.appConfig = config;
        }
        userDetails.onNext(new ApiResponse<>(gson.fromJson(prefs.getString("user", null), UserDetails.class)));
        refreshApiClient();
    }

    //--- API client ---//

    /**
     * Builds the client for the API-URL override, or R.string.torsatia_api_url without one, with
     * the session's token and the device id.
     */
    public void refreshApiClient() {
        String override = getApiUrlOverride();
        String baseUrl = override != null && !override.isEmpty() ? override : context.getString(R.string.torsatia_api_url);
        loggingInterceptor.setLevel(isLogLevelBody() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);
        api = new DiscoApiClient(okHttpClient, gson, baseUrl, secretStore, loggingInterceptor, getAppVersion());
        api.setApiKey(prefs.getString("auth_token", null));
        api.setDeviceId(getDeviceId());
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public String getApiUrlOverride() {
        return prefs.getString("api_url_override", null);
    }

    /** null clears the override; "" is kept as it is. */
    public void setApiUrlOverride(String url) {
        prefs.edit().putString("api_url_override", url).apply();
    }

    //--- session and user ---//

    public boolean isLoggedIn() {
        return prefs.getString("auth_token", null) != null && prefs.getInt("user_id", 0) != 0;
    }

    public void setAuthToken(String token) {
        prefs.edit().putString("auth_token", token).apply();
        api.setApiKey(token);
    }

    /** The logged-in user's id, as the log-in and sign-up answers give it. */
    public void setUserId(int userId) {
        prefs.edit().putInt("user_id", userId).apply();
        userStale = true;
    }

    public ApiResponse<UserDetails> getUserDetails() {
        return userDetails.getValue();
    }

    /** The current user, then each change (a reload that brings the same user is no change). */
    public Flowable<ApiResponse<UserDetails>> observeUserDetails() {
        return userDetails.distinctUntilChanged((a, b) -> gson.toJson(a.get()).equals(gson.toJson(b.get()))).onBackpressureLatest();
    }

    /** The user from the server when forced or stale and logged in, else the cached one. */
    public Flowable<ApiResponse<UserDetails>> getUserDetails(boolean forceRefresh) {
        if ((forceRefresh || userStale) && isLoggedIn()) {
            return api.getUserDetails(prefs.getInt("user_id", 0)).map(user -> {
                setUserDetails(user);
                return new ApiResponse<>(user);
            });
        }
        return Flowable.just(getUserDetails());
    }

    public void setUserDetails(UserDetails user) {
        userStale = false;
        prefs.edit().putString("user", user == null ? null : gson.toJson(user)).apply();
        userDetails.onNext(new ApiResponse<>(user));
    }

    /**
     * Reloads the friend requests and the config, and the user when stale. The user is not forced:
     * the account tab calls this on each user it is shown, so a forced reload would go round.
     */
    public Flowable<ApiResponse<UserDetails>> refreshSession() {
        if (!isLoggedIn()) {
            return loadConfig().map(config -> getUserDetails());
        }
        return loadConfig()
                .flatMap(config -> api.getFriendRequests())
                .map(requests -> {
                    friendRequestCount = requests.size();
                    return requests;
                })
                .flatMap(requests -> getUserDetails(false));
    }

    public void invalidate() {
        userStale = true;
    }

    /** Reloads a stale user in the background. */
    public void refresh() {
        if (userStale && isLoggedIn()) {
            getUserDetails(true).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(user -> { }, error -> { });
        }
    }

    /** Sends the changed profile and keeps the answer. */
    public Observable<UserDetails> updateUserDetails(Integer id, String phone, String firstName, String lastName,
                                                     String email, Date birthday, String countryCode) {
        UserDetails details = new UserDetails(firstName, lastName, phone, email,
                birthday != null ? DateFormatUtils.format(birthday) : null, null);
        return api.discoApi.updateUserDetails(id, details).map(user -> {
            setUserDetails(user);
            return user;
        }).toObservable();
    }

    /** Keeps the upload while it runs (see getPhotoUpload) and stores the user it answers. */
    public Observable<UserDetails> mapUserDetails(Flowable<UserDetails> upload) {
        photoUpload = upload.map(user -> {
            setUserDetails(user);
            photoUpload = null;
            return user;
        }).toObservable().cache();
        return photoUpload;
    }

    /** The photo upload still running, or empty. */
    public Observable<UserDetails> getPhotoUpload() {
        return photoUpload != null ? photoUpload : Observable.empty();
    }

    /** Ends the session: token, user and cached cards go. */
    public void logout() {
        prefs.edit().remove("auth_token").remove("user_id").remove("user").apply();
        api.setApiKey(null);
        creditCards = null;
        friendRequestCount = 0;
        userDetails.onNext(new ApiResponse<>(null));
    }

    //--- cities, location, config ---//

    public Flowable<List<City>> getCities() {
        Flowable<List<City>> cities = api.allCitiesResponse().map(response -> (List<City>) response.getData()).cache();
        discoData.cities = cities;
        return cities;
    }

    public Flowable<GroupedCities> getGroupedCities() {
        Location location = lastLocation();
        return api.getCitiesGrouped(location != null ? location.getLatitude() : null,
                location != null ? location.getLongitude() : null);
    }

    public void saveCity(City city) {
        discoData.selectedCity = city;
        prefs.edit().putString("selected_city", gson.toJson(city)).apply();
        selectedCity.onNext(city);
    }

    /** The selected city, then each new choice. */
    public Flowable<City> observeSelectedCity() {
        return selectedCity.onBackpressureLatest();
    }

    /** The city nearest the device's last location, saved as the selected city when save is set. */
    public Flowable<City> getCityFromLocation(boolean save) {
        return Flowable.fromCallable(() -> {
            Location location = lastLocation();
            if (location == null) {
                throw new IllegalStateException("No location");
            }
            return location;
        }).flatMap(location -> {
            api.sendLocationCheckin(location.getLatitude(), location.getLongitude())
                    .subscribe(body -> { }, error -> { });
            return api.getUserLocation(location.getLatitude(), location.getLongitude());
        }).map(city -> {
            if (save) {
                saveCity(city);
            }
            return city;
        });
    }

    /** The last fix; read at once when known (Tasks.await refuses the main thread), else awaited. */
    private Location lastLocation() {
        try {
            Task<Location> task = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
            return task.isComplete() ? task.getResult() : Tasks.await(task);
        } catch (Exception | Error e) {
            return null;
        }
    }

    public boolean isLocationPermissionDenied() {
        return prefs.getBoolean("location_permission_denied", false);
    }

    public void setLocationPermissionDenied(boolean denied) {
        prefs.edit().putBoolean("location_permission_denied", denied).apply();
    }

    public boolean hasSeenOnboarding() {
        return prefs.getBoolean("city_onboarding_shown", false);
    }

    public void setCityOnboardingShown(boolean shown) {
        prefs.edit().putBoolean("city_onboarding_shown", shown).apply();
    }

    /** False on the first call ever, true after it. */
    public boolean hasLaunchedBefore() {
        boolean launched = prefs.getBoolean("launched_before", false);
        if (!launched) {
            prefs.edit().putBoolean("launched_before", true).apply();
        }
        return launched;
    }

    /** The last loaded config; an empty one before the first load. */
    public AppConfig getConfig() {
        return discoData.appConfig;
    }

    private Flowable<AppConfig> loadConfig() {
        return api.getConfig().map(config -> {
            discoData.appConfig = config;
            prefs.edit().putString("app_config", gson.toJson(config)).apply();
            return config;
        });
    }

    public Observable<List<CountryData>> getCountries() {
        return loadConfig().map(AppConfig::getCountryData).toObservable();
    }

    //--- announcements and list hooks ---//

    public Set<String> getHiddenAnnouncements() {
        return new HashSet<>(prefs.getStringSet("hidden_announcements", new HashSet<>()));
    }

    /** The announcements not dismissed before; null gives an empty list. */
    public List<Announcement> toAnnouncementItems(List<Announcement> announcements) {
        List<Announcement> shown = new ArrayList<>();
        if (announcements != null) {
            Set<String> hidden = getHiddenAnnouncements();
            for (Announcement announcement : announcements) {
                if (!hidden.contains(announcement.getId())) {
                    shown.add(announcement);
                }
            }
        }
        return shown;
    }

    public ArrayList<AdapterItem> announcementItems(List<Announcement> announcements) {
        ArrayList<AdapterItem> items = new ArrayList<>();
        for (Announcement announcement : toAnnouncementItems(announcements)) {
            items.add(new AnnouncementItem(announcement));
        }
        return items;
    }

    public void markEventsLoaded() {
    }

    public void onEventsUpdated() {
    }

    public void notifyResultsLoaded() {
    }

    public void notifyLoadingFinished() {
    }

    public void refreshTheme() {
    }

    //--- payments ---//

    /** The user's cards, loaded once and kept until a card changes. */
    public Flowable<List<TorsatiaCreditCard>> getCreditCards() {
        if (creditCards == null) {
            creditCards = api.getCards().doOnError(error -> creditCards = null).cache();
        }
        return creditCards;
    }

    public void invalidateCreditCards() {
        creditCards = null;
    }

    //--- friends and badges ---//

    public boolean isFriendsBadgeEnabled() {
        return isLoggedIn();
    }

    public int getFriendsBadgeCount() {
        return friendRequestCount;
    }

    public int getAccountBadgeCount() {
        return friendRequestCount;
    }

    //--- settings and debug flags ---//

    public boolean areNotificationsEnabled() {
        return prefs.getBoolean("notifications_enabled", true);
    }

    public void setNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("notifications_enabled", enabled).apply();
    }

    public boolean hasUserRated() {
        return prefs.getBoolean("user_has_rated", false);
    }

    public void setUserHasRated(boolean rated) {
        prefs.edit().putBoolean("user_has_rated", rated).apply();
    }

    public boolean isShowHotEnabled() {
        return prefs.getBoolean("show_hot", false);
    }

    public void setShowHotEnabled(boolean enabled) {
        prefs.edit().putBoolean("show_hot", enabled).apply();
    }

    public boolean isShowFriendsGoingEnabled() {
        return prefs.getBoolean("show_friends_going", false);
    }

    public void setShowFriendsGoingEnabled(boolean enabled) {
        prefs.edit().putBoolean("show_friends_going", enabled).apply();
    }

    public boolean isLogLevelBody() {
        return prefs.getBoolean("log_level_body", false);
    }

    public void setLogLevelBody(boolean body) {
        prefs.edit().putBoolean("log_level_body", body).apply();
    }
}
