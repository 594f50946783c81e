/*
 * Wraps the service's REST API in Retrofit and exposes each call as an RxJava 2 Flowable, plus two
 * direct OkHttp calls to an outside payment-method endpoint. The constructor derives
 * okHttpClientWithAuth from the injected client by adding an interceptor that stamps App-Version
 * and, when set, Authorization and DEVICE-ID headers, then builds DiscoApi over that client.
 * setApiKey and setDeviceId change those header values under lock, so new values apply to every
 * request sent afterwards, including ones from Flowables created earlier. Paged calls split a
 * next-page URL into a bare URL and a query map with the two static helpers, merge filters, a page
 * token and an expand value into that map, and pass both to an @Url method.
 */
package me.torsatia.lib.api;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import me.torsatia.lib.util.DateFormatUtils;
import me.torsatia.lib.util.UriUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Most public methods only build a request body and return Retrofit's Flowable. The HTTP call
 * starts on subscription and is made again for each subscriber. Because the call adapter is
 * created with create() and no scheduler is set here, the call runs on whatever thread subscribes.
 */
public class DiscoApiClient {

    /**
     * Retrofit proxy built in the constructor; every call on it goes through okHttpClientWithAuth
     * and so gets the header interceptor.
     */
    public final DiscoApi discoApi;
    /**
     * Built from okHttpClient plus the header and logging interceptors; getAuthedClient hands it
     * out so other code can send requests with the same headers.
     */
    public final OkHttpClient okHttpClientWithAuth;
    /**
     * The injected client with nothing added here. Only the payment-method methods call it
     * directly, so their requests carry none of the API headers and skip the logging interceptor.
     */
    public final OkHttpClient okHttpClient;
    public final Gson gson;
    /**
     * Read at call time by the payment-method methods for the endpoint URL and environment key, so
     * a store whose values change is picked up on the next call.
     */
    public final SecretStore secretStore;
    /**
     * Guards apiKey and deviceId; the setters write under it and the interceptor reads both fields
     * inside one synchronized block.
     */
    public final Object lock = new Object();

    // These are both protected by "lock"
    public String apiKey;
    /**
     * Both fields start as null, and while a field is null the interceptor leaves its header off
     * the request entirely.
     */
    public String deviceId;

    public interface SecretStore {
        String getSpreedlyEnvironmentKey();
        String getSpreedlyApiUrl();
    }

    /**
     * Retrofit service interface. Paths start with "/", so Retrofit resolves them from the host
     * root of apiBaseUrl and drops any path the base URL has. Query strings written into an
     * annotation, such as the expand lists, go out on every call. Methods typed
     * retrofit2.Response<...> emit on non-2xx statuses so callers can read the code and error
     * body; the others signal an HttpException instead.
     */
    public interface DiscoApi {

        //--- authentication ---//

        @POST("/v2.1/users/auth")
        Flowable<DiscoResponse<FacebookLoginResponse>> loginWithFacebook(
                @Body FacebookTokenRequest request);

        @POST("/v2/users/auth")
        Flowable<EmailLoginResponse> loginWithEmail(
                @Body EmailLoginRequest request);

        @POST("/v2/users/reset-password")
        Flowable<PasswordReset> requestPasswordReset(@Body PasswordResetRequest request);

        //--- discover and feed ---//

        @GET("/v2/cities/{cityID}/discover")
        Flowable<ArrayList<DiscoverSection>> getDiscover(
                @Path("cityID") Integer cityId);

        //--- events ---//

        @GET("/v2/favorited/events?expand=venue.city,attendees,artists")
        Flowable<DiscoListResponse<Event>> getMyFavoritedEvents();

        @POST("/v2/events/{eventId}/favorite")
        Flowable<String> favoriteEvent(@Path("eventId") Integer eventId);

        @DELETE("/v2/events/{eventId}/favorite")
        Flowable<String> unfavoriteEvent(@Path("eventId") Integer eventId);

        @POST("/v2/events/{eventId}/going")
        Flowable<Attendance> setGoing(@Path("eventId") Integer eventId);

        @DELETE("/v2/events/{eventId}/going")
        Flowable<String> removeGoing(@Path("eventId") Integer eventId);

        @GET("/v2/events/{eventId}?expand=venue.city,tables,attendees,artists")
        Flowable<Event> getEventById(@Path("eventId") Integer eventId);

        @GET
        Flowable<DiscoListResponse<Event>> getEventsPage(@Url String pageUrl, @QueryMap Map<String, String> params);

        @GET("/v2/venues/{venueId}/events?expand=venue.city,attendees,artists")
        Flowable<DiscoListResponse<Event>> getEventsForVenue(
                @Path("venueId") int venueId,
                @Query("start_date") String startDateStr,
                @Query("end_date") String endDateStr);

        @GET("/v2/cities/{cityID}/events")
        Flowable<DiscoListResponse<Event>> getEventsForCity(
                @Path("cityID") Integer cityId,
                @QueryMap Map<String, String> filterParams);

        @GET("/v2/event_lists/{id}")
        Flowable<EventList> getEventList(@Path("id") String listId);

        //--- venues ---//

        @GET("/v2/favorited/venues?expand=city")
        Flowable<DiscoListResponse<Venue>> getMyFavoritedVenues();

        @POST("/v2/venues/{venueId}/favorite")
        Flowable<String> favoriteVenue(@Path("venueId") Integer venueId);

        @DELETE("/v2/venues/{venueId}/favorite")
        Flowable<String> unfavoriteVenue(@Path("venueId") Integer venueId);

        @GET("/v2/venues?expand=city")
        Flowable<DiscoListResponse<Venue>> getAllVenues();

        /**
         * The four doubles form a bounding box. This overload and the next one share a name but
         * hit different paths: this one the global venue list, the next one a city's venues.
         */
        @GET("/v2/venues?expand=city")
        Flowable<DiscoListResponse<Venue>> getVenues(
                @Query("max_lat") double maxLat,
                @Query("max_lng") double maxLng,
                @Query("min_lat") double minLat,
                @Query("min_lng") double minLng
        );

        @GET("/v2/cities/{cityId}/venues")
        Flowable<DiscoListResponse<Venue>> getVenues(
                @Path("cityId") Integer cityId,
                @QueryMap Map<String, String> filterParams
        );

        @GET
        Flowable<DiscoListResponse<Venue>> getVenuesPage(@Url String pageUrl, @QueryMap Map<String, String> filterParams);

        @GET("/v2/venues/{venueID}?expand=city")
        Flowable<Venue> getVenueByID(@Path("venueID") String venueId);

        //--- cities ---//

        @GET("/v2/cities?expand=neighborhoods")
        Flowable<DiscoListResponse<City>> allCitiesResponse();

        /**
         * lat and lng are boxed, so passing null leaves them out of the query; popular_limit is
         * fixed at 6.
         */
        @GET("/v2/cities/grouped?popular_limit=6&expand=neighborhoods")
        Flowable<GroupedCities> getCitiesGrouped(@Query("lat") Double lat, @Query("lng") Double lng);

        @POST("/v2/users/locations")
        Flowable<City> getUserLocation(@Body LatLng latLng);

        @POST("/v2/user-locations")
        Flowable<ResponseBody> sendLocationCheckin(@Body LatLng latLng);

        //--- bookings ---//

        @GET("/v2.1/events/{eventId}/tickets")
        Flowable<DiscoResponse<ArrayList<Ticket>>> getTicketsForEvent(
                @Path("eventId") int eventID);

        @GET("/v2.1/users/{userId}/ticket-orders?expand=user,event.venue,ticket_bookings.ticket")
        Flowable<DiscoListResponse<TicketOrder>> getTicketBookings(@Path("userId") Integer userId);

        /**
         * Unlike the event, venue and artist page methods, the ticket, booking, guest list and
         * table pages take the URL as is, with its own query and no extra map.
         */
        @GET Flowable<DiscoListResponse<TicketOrder>> getTicketsPage(@Url String pageUrl);

        @GET("/v2/ticket-orders/{id}?expand=event,event.venue,user,ticket_bookings")
        Flowable<TicketOrder> getTicketOrderById(@Path("id") String id);

        @GET("/v2.1/users/{userId}/bookings/upcoming?expand=user,event.venue,ticket_bookings.ticket")
        Flowable<DiscoListResponse<BookingItem>> getAllUpcomingBookings(@Path("userId") Integer userId);

        @GET("/v2.1/users/{userId}/bookings/past?page_size=30&expand=user,event.venue,ticket_bookings.ticket")
        Flowable<DiscoListResponse<BookingItem>> getAllPastBookings(@Path("userId") Integer userId);

        @GET Flowable<DiscoListResponse<BookingItem>> getBookingsPage(@Url String pageUrl);

        @POST("/v2/events/{eventId}/ticket-orders?expand=user,event.venue,ticket_bookings.ticket")
        Flowable<TicketOrder> postTicketOrder(
                @Path("eventId") Integer eventId,
                @Body TicketBookingRequest ticketBookingRequest);

        //--- guest lists ---//

        @GET("/v2.1/users/{userId}/guest-admissions?expand=event,event.venue")
        Flowable<DiscoListResponse<GuestAdmission>> getGuestlists(@Path("userId") Integer userId);

        @GET("/v2/guest-admissions/{id}?expand=event,event.venue")
        Flowable<GuestAdmission> getGuestlistById(@Path("id") String id);

        /**
         * The expand query is a parameter here; signupForGuestlist in the client always passes
         * "event,event.venue".
         */
        @POST("/v2/events/{eventId}/guest-admissions")
        Flowable<retrofit2.Response<GuestAdmission>> signupForGuestlist(
                @Path("eventId") Integer eventId,
                @Body GuestListSignupRequest requestBody,
                @Query("expand") String expand);

        @PUT("/v2/guest-admissions/{id}")
        Flowable<GuestAdmission> updateGuestlistAdditionalGuests(
                @Path("id") String id,
                @Body UpdateGuestsRequest requestBody);

        @DELETE("/v2/guest-admissions/{id}")
        Flowable<Object> deleteGuestlist(@Path("id") String id);

        @GET Flowable<DiscoListResponse<GuestAdmission>> getGuestlistsPage(@Url String pageUrl);

        //--- table reservations ---//

        @GET("/v2.1/users/{userId}/table-reservations?expand=event.venue")
        Flowable<DiscoListResponse<TableReservation>> getTableReservations(@Path("userId") Integer userId);

        @POST("/v2.1/events/{eventId}/table-reservations?expand=event.venue")
        Flowable<retrofit2.Response<DiscoResponse<TableReservation>>> postTableReservation(
                @Path("eventId") Integer eventId,
                @Body TableReservationRequest requestBody
        );

        @DELETE("/v2/table-reservations/{tableId}")
        Flowable<Object> deleteTableReservation(@Path("tableId") int tableId);

        @GET Flowable<DiscoListResponse<TableReservation>> getTableResPage(@Url String pageUrl);

        @GET("/v2/table-reservations/{id}?expand=event,event.venue")
        Flowable<TableReservation> getTableResById(@Path("id") String id);

        //--- purchasing ---//

        @GET("/v2/config")
        Flowable<AppConfig> getConfig();

        @POST("/v2/cards")
        Flowable<TorsatiaCreditCard> addCard(
                @Body CardRequest request);

        @POST("/v2/promotions/")
        Flowable<retrofit2.Response<Promotion>> addPromotion(
                @Body AddPromoRequest promoRequest);

        @GET("/v2/promotions")
        Flowable<List<Promotion>> getPromotions();

        @GET("/v2/cards")
        Flowable<List<TorsatiaCreditCard>> getCards();

        @PUT("/v2/cards/{token}")
        Flowable<TorsatiaCreditCard> putCard(
                @Path("token") String token,
                @Body CardRequest cardRequest);

        @DELETE("/v2/cards/{token}")
        Flowable<Object> removeCard(@Path("token") String token);

        //--- account and profile ---//

        @GET("/v2/users/{userId}/profile")
        Flowable<ArrayList<UserAttribute>> getProfile(@Path("userId") Integer userId);

        @POST("/v2/users")
        Flowable<retrofit2.Response<UserDetails>> signUpWithEmail(@Body EmailSignupRequest emailSignupRequest);

        @POST("/v2/users/facebook/connect")
        Flowable<Object> connectFacebook(
                @Body FacebookTokenRequest facebookTokenRequest);

        /**
         * Both signupWithFacebook overloads post to the same path and differ only in the body type
         * that Gson serializes.
         */
        @POST("/v2.1/users")
        Flowable<DiscoResponse<UserDetails>> signupWithFacebook(
                @Body FacebookSignupRequest facebookSignupRequest);

        @POST("/v2.1/users")
        Flowable<DiscoResponse<UserDetails>> signupWithFacebook(
                @Body FacebookTokenRequest fbToken);

        @PUT("/v2/users/{userId}?")
        Flowable<UserDetails> updateUserDetails(
                @Path("userId") long userId,
                @Body UserDetails user);

        @GET("/v2/users/{userId}?")
        Flowable<UserDetails> getUserDetails(@Path("userId") long userId);

        @GET("/v2/loyalty")
        Flowable<LoyaltyResponse> getMyLoyalty();

        @POST("/v2/feedback")
        Flowable<Object> postFeedback(
                @Body FeedbackRequest feedbackRequest);

        //--- phone ---//

        @POST("/v2/phone/send_code")
        Flowable<PhoneVerificationResponse> requestSmsConfirmation(
                @Body SmsVerificationBeginRequest beginRequest);

        @POST("/v2/phone/verify_code")
        Flowable<Object> submitSmsConfirmation(
                @Body SmsVerificationSubmitRequest smsVerificationSubmitRequest);

        //--- friends ---//

        @GET("/v2/friends/")
        Flowable<ArrayList<Friend>> getMyFriends();

        @GET("/v2/friends/find_friend")
        Flowable<ArrayList<Friend>> findFriend(
                @Query("q") String query);

        @DELETE("/v2/friends/{friend_id}")
        Flowable<String> deleteFriend(
                @Path("friend_id") String friendId);

        @GET("/v2/friends/requests")
        Flowable<ArrayList<Friend>> getFriendRequests();

        @POST("/v2/friends/find/")
        Flowable<ArrayList<Friend>> findFriendsContacts(
                @Body FindFriendsRequest findFriendsRequest);

        /**
         * addFriend and addAllFriends share this path; the body type decides whether one friend or
         * a list is sent, and the return type decides how the reply is parsed.
         */
        @POST("/v2/friends/add")
        Flowable<Friend> addFriend(@Body AddFriendRequest addFriendRequest);

        @POST("/v2/friends/add")
        Flowable<ArrayList<Friend>> addAllFriends(@Body AddAllFriendsRequest addAllFriendsRequest);

        @POST("/v2/friends/invite")
        Flowable<InviteFriendResponse> inviteFriend(@Body InviteFriendRequest inviteFriendRequest);

        @GET("/v2.1/friends/find_facebook")
        Flowable<DiscoResponse<ArrayList<Friend>>> findFriendsFacebook();

        //--- artists ---//

        @POST("/v2/artists/{artistId}/favorite")
        Flowable<String> favoriteArtist(@Path("artistId") String artistId);

        @DELETE("/v2/artists/{artistId}/favorite")
        Flowable<String> unfavoriteArtist(@Path("artistId") String artistId);

        @GET("/v2/favorited/artists")
        Flowable<DiscoListResponse<Artist>> getMyFavoritedArtists();

        @GET
        Flowable<DiscoListResponse<Artist>> getArtistsPage(
                @Url String pageUrl,
                @QueryMap Map<String, String> filterParams
        );

        @GET("/v2/artists/{artistId}/events?expand=venue.city,artists")
        Flowable<DiscoListResponse<Event>> getArtistEvents(@Path("artistId") String artistId);

        @GET("/v2/artists/{artistId}")
        Flowable<Artist> getArtist(@Path("artistId") String artistId);

        //--- other ---//

        @GET("/v2/search?expand=city,venue.city,redirect_venue.city,event,artists")
        Flowable<SearchResponse> search(@Query("q") String query, @Query("city_id") Integer cityId);

        @GET("/v2.1/users/exists")
        Flowable<DiscoResponse<Boolean>> emailExists(@Query("email") String email);

        /**
         * Multipart overload used for uploaded image bytes; the overload below posts a JSON body
         * to the same path.
         */
        @Multipart
        @POST("/v2/users/{userId}/image")
        Flowable<UserDetails> updateUserImage(
                @Path("userId") long userId,
                @Part MultipartBody.Part file
        );

        @POST("/v2/users/{userId}/image")
        Flowable<UserDetails> updateUserImage(
                @Path("userId") long userId,
                @Body UseFacebookPhotoRequest image
        );

        @POST("/v2/devices")
        Flowable<ResponseBody> sendDeviceToken(@Body DeviceTokenRequest requestBody);

        @POST("/v2/users/version")
        Flowable<VersionCheckinResponse> sendVersionCheckin(
                @Body VersionCheckinRequest versionRequest);
    }

    /**
     * Retrofit's baseUrl needs a valid URL whose path ends with "/", or build() throws. appVersion
     * is captured once and sent with every request.
     */
    public DiscoApiClient(OkHttpClient okHttpClient, Gson gson, String apiBaseUrl, SecretStore
            secretStore, HttpLoggingInterceptor loggingInterceptor, final String appVersion) {
        this.okHttpClient = okHttpClient;
        this.gson = gson;
        this.secretStore = secretStore;
        // Runs for every request made through okHttpClientWithAuth, on whatever thread OkHttp
        // executes the call.
        final Interceptor apiAuthInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // The copy keeps the original URL, headers, method and body, and only adds
                // headers.
                Request.Builder builder = original.newBuilder().method(original.method(), original.body());
                // header() replaces any existing value of the same name, so an App-Version set by
                // a caller is overwritten.
                builder.header("App-Version", appVersion);
                // Reading both fields inside the lock makes values written by the setters on other
                // threads visible here.
                synchronized (lock) {
                    if (apiKey != null) {
                        builder.header("Authorization", apiKey);
                    }
                    if (deviceId != null) {
                        builder.header("DEVICE-ID", deviceId);
                    }
                }
                Request request = builder.build();
                okhttp3.Response response = chain.proceed(request);
                return response;
            }
        };

        // The header interceptor is added before the logging one, so the log shows the headers it
        // added. newBuilder shares the connection pool and dispatcher with okHttpClient.
        okHttpClientWithAuth = this.okHttpClient
                .newBuilder()
                .addInterceptor(apiAuthInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
        // The converter uses the injected gson, so the same Gson configuration applies to both
        // request bodies and parsed responses.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClientWithAuth)
                .build();
        discoApi = retrofit.create(DiscoApi.class);
    }

    /**
     * Takes effect for every request intercepted after this returns; passing null removes the
     * Authorization header from later requests.
     */
    public void setApiKey(String apiKey) {
        synchronized (lock) {
            this.apiKey = apiKey;
        }
    }

    public void setDeviceId(String deviceId) {
        synchronized (lock) {
            this.deviceId = deviceId;
        }
    }

    //------------------------------------------------------------------
    // methods grouped by section
    //------------------------------------------------------------------

    //--- authentication ---//
    public Flowable<DiscoResponse<FacebookLoginResponse>> loginWithFacebook(
            String facebookToken) {
        return discoApi.loginWithFacebook(new FacebookTokenRequest(facebookToken));
    }

    public Flowable<EmailLoginResponse> loginWithEmail(String email, String password) {
        return discoApi.loginWithEmail(new EmailLoginRequest(email, password));
    }

    public Flowable<PasswordReset> requestPasswordReset(String email) {
        return discoApi.requestPasswordReset(new PasswordResetRequest(email));
    }

    //--- discover and feed ---//
    public Flowable<ArrayList<DiscoverSection>> getDiscover(Integer cityId) {
        return discoApi.getDiscover(cityId);
    }

    //--- events --

    public Flowable<Attendance> setGoing(final Integer eventID) {
        return discoApi.setGoing(eventID);
    }

    public Flowable<String> removeGoing(final Integer eventID) {
        return discoApi.removeGoing(eventID);
    }

    public Flowable<String> favoriteEvent(final Integer eventID) {
        return discoApi.favoriteEvent(eventID);
    }

    public Flowable<String> unfavoriteEvent(final Integer eventID) {
        return discoApi.unfavoriteEvent(eventID);
    }

    public Flowable<DiscoListResponse<Event>> getMyFavoritedEvents() {
        return discoApi.getMyFavoritedEvents();
    }

    public Flowable<Event> getEventById(int eventId) {
        return discoApi.getEventById(eventId);
    }

    /**
     * Each date is formatted by DateFormatUtils only when non-null; a null date becomes a null
     * query value and is left out of the request.
     */
    public Flowable<DiscoListResponse<Event>> getEventsForVenue(
            final Integer venueId, Date startDate, Date endDate) {
        return discoApi.getEventsForVenue(
                venueId,
                startDate != null ? DateFormatUtils.format(startDate) : null,
                endDate != null ? DateFormatUtils.format(endDate) : null);
    }

    /**
     * city must be non-null because its id is read here. When filters is non-null, the map
     * returned by getAsMap is changed in place.
     */
    public Flowable<DiscoListResponse<Event>> getEventsForCity(
            final City city,
            Filters filters,
            boolean expand) {
        Map<String, String> filterParams;
        if (filters != null) {
            filterParams = filters.getAsMap();
        } else {
            filterParams = new HashMap<>();
        }

        // put replaces any expand value already in the filter map.
        if (expand) {
            filterParams.put("expand", "venue.city,attendees,artists");
        }
        return discoApi.getEventsForCity(city.getId(), filterParams);
    }

    public Flowable<DiscoListResponse<Event>> getEventsPage(String pageUrl, boolean expand) {
        String cleanUrl = getUrlWithoutParameters(pageUrl);
        Map<String, String> filterParams = getParamsAsMap(pageUrl);

        return getEventsPage(cleanUrl, filterParams, expand);
    }

    /**
     * filterParams is changed in place, so it must be a mutable map, and the caller's map keeps
     * the added expand entry afterwards.
     */
    public Flowable<DiscoListResponse<Event>> getEventsPage(String pageUrl, Map<String, String> filterParams, boolean expand) {
        if (expand) {
            filterParams.put("expand", "venue.city,attendees,artists");
        }
        return discoApi.getEventsPage(pageUrl, filterParams);
    }

    /**
     * Merge order decides which value wins: first the next-page URL's own params, then filters
     * overriding any equal keys, then the page token as "context", and last expand. Example: a URL
     * holding genre=a with a filter genre=b sends genre=b.
     */
    public Flowable<DiscoListResponse<Event>> getEventsPageFiltered(String url, Filters filters, String nextPageToken, boolean expand) {
        String cleanUrl = getUrlWithoutParameters(url);
        Map<String, String> filterParams = getParamsAsMap(url);

        if (filters != null) {
            filterParams.putAll(filters.getAsMap());
        }
        // TextUtils.isEmpty is true for both null and "", so neither sends a context parameter.
        if (!TextUtils.isEmpty(nextPageToken)) {
            filterParams.put("context", nextPageToken);
        }

        return getEventsPage(cleanUrl, filterParams, expand);
    }

    public Flowable<EventList> getEventList(String id) {
        return discoApi.getEventList(id);
    }

        //--- venues ---//

    public Flowable<DiscoListResponse<Venue>> getMyFavoritedVenues() {
        return discoApi.getMyFavoritedVenues();
    }

    public Flowable<String> favoriteVenue(final Integer venueId) {
        return discoApi.favoriteVenue(venueId);
    }

    public Flowable<String> unfavoriteVenue(final Integer venueId) {
        return discoApi.unfavoriteVenue(venueId);
    }

    public Flowable<DiscoListResponse<Venue>> getAllVenues() {
        return discoApi.getAllVenues();
    }

    /**
     * North and east map to max_lat and max_lng, south and west to min_lat and min_lng.
     */
    public Flowable<DiscoListResponse<Venue>> getVenuesForBounds(double northmostLat, double
            eastmostLng, double southmostLat, double westmostLng) {
        return discoApi.getVenues(northmostLat, eastmostLng, southmostLat, westmostLng);
    }

    /**
     * Venue lists use a different expand value from event lists.
     */
    public Flowable<DiscoListResponse<Venue>> getVenues(
            City city,
            Filters filters,
            boolean expand) {
        Map<String, String> filterParams;
        if (filters != null) {
            filterParams = filters.getAsMap();
        } else {
            filterParams = new HashMap<>();
        }

        if (expand) {
            filterParams.put("expand", "city,neighborhood,tags");
        }
        // include temporarily closed venues
        filterParams.put("include_temp_closed", "1");
        return discoApi.getVenues(city.getId(), filterParams);
    }

    /**
     * Calls the general search endpoint and keeps only its venue list, dropping the other result
     * kinds. If getVenues returns null, RxJava 2 map turns that into a NullPointerException error.
     */
    public Flowable<ArrayList<Venue>> getVenues(String query, Integer cityId) {
        return discoApi.search(query, cityId)
                .map(new Function<SearchResponse, ArrayList<Venue>>() {
                    @Override
                    public ArrayList<Venue> apply(SearchResponse searchResponse) {
                        return searchResponse.getVenues();
                    }
                });
    }

    public Flowable<DiscoListResponse<Venue>> getVenuesPage(String url, boolean expand) {
        String pageUrl = getUrlWithoutParameters(url);
        Map<String, String> filterParams = getParamsAsMap(url);
        return getVenuesPage(pageUrl, filterParams, expand);
    }

    /**
     * Same merge order as getEventsPageFiltered, with the venue expand value added last by
     * getVenuesPage.
     */
    public Flowable<DiscoListResponse<Venue>> getVenuesPageFiltered(String url,
                                                                  Filters filters,
                                                                  String nextPageToken,
                                                                  boolean expand) {
        String pageUrl = getUrlWithoutParameters(url);
        Map<String, String> filterParams = getParamsAsMap(url);

        if (filters != null) {
            filterParams.putAll(filters.getAsMap());
        }
        if (!TextUtils.isEmpty(nextPageToken)) {
            filterParams.put("context", nextPageToken);
        }

        return getVenuesPage(pageUrl, filterParams, expand);
    }

    /**
     * Like the event version, this writes expand into the given map, which must therefore be
     * mutable.
     */
    public Flowable<DiscoListResponse<Venue>> getVenuesPage(String pageUrl, Map<String, String> filterParams, boolean expand) {
        if (expand) {
            filterParams.put("expand", "city,neighborhood,tags");
        }
        return discoApi.getVenuesPage(pageUrl, filterParams);
    }

    /**
     * The interface takes the id as a String path segment, so it is converted here.
     */
    public Flowable<Venue> getVenueByID(Integer venueID) {
        return discoApi.getVenueByID(String.valueOf(venueID));
    }

    //--- cities ---//

    public Flowable<DiscoListResponse<City>> allCitiesResponse() {
        return discoApi.allCitiesResponse();
    }

    public Flowable<GroupedCities> getCitiesGrouped(Double lat, Double lng) {
        return discoApi.getCitiesGrouped(lat, lng);
    }

    public Flowable<City> getUserLocation(double lat, double lng) {
        return discoApi.getUserLocation(new LatLng(lat, lng));
    }

    //--- bookings ---//

    public Flowable<DiscoResponse<ArrayList<Ticket>>> getTicketsForEvent(
            int eventID) {
        return discoApi.getTicketsForEvent(eventID);
    }

    public Flowable<DiscoListResponse<TicketOrder>> getTicketBookings(
            Integer userId) {
        return discoApi.getTicketBookings(userId);
    }

    public Flowable<DiscoListResponse<TicketOrder>> getTicketsPage(String url) {
        return discoApi.getTicketsPage(url);
    }

    public Flowable<TicketOrder> getTicketOrderById(String id) {
        return discoApi.getTicketOrderById(id);
    }

    public Flowable<DiscoListResponse<BookingItem>> getAllUpcomingBookings(Integer userId) {
        return discoApi.getAllUpcomingBookings(userId);
    }

    public Flowable<DiscoListResponse<BookingItem>> getAllPastBookings(Integer userId) {
        return discoApi.getAllPastBookings(userId);
    }

    public Flowable<DiscoListResponse<BookingItem>> getBookingsPage(String url) {
        return discoApi.getBookingsPage(url);
    }

    public Flowable<TicketOrder> postTicketOrder(
            Integer eventId,
            TicketBookingRequest bookingRequest) {
        return discoApi.postTicketOrder(eventId, bookingRequest);
    }

    //--- guest lists ---//

    public Flowable<DiscoListResponse<GuestAdmission>> getGuestlists(Integer userId) {
        return discoApi.getGuestlists(userId);
    }

    public Flowable<GuestAdmission> getGuestlistById(String id) {
        return discoApi.getGuestlistById(id);
    }

    /**
     * numGuests goes in the request body, and the expand query makes the reply include the event
     * and its venue.
     */
    public Flowable<Response<GuestAdmission>> signupForGuestlist(int eventId, int numGuests) {
        return discoApi.signupForGuestlist(eventId, new GuestListSignupRequest(numGuests), "event,event.venue");
    }

    public Flowable<GuestAdmission> updateGuestlistNumGuests(String guestlistId, Integer numGuests) {
        UpdateGuestsRequest requestBody = new UpdateGuestsRequest(numGuests);
        return discoApi.updateGuestlistAdditionalGuests(guestlistId, requestBody);
    }

    /**
     * Only the admission's id is used, converted to a path segment.
     */
    public Flowable<Object> cancelGuestlist(GuestAdmission guestAdmission) {
        return discoApi.deleteGuestlist(String.valueOf(guestAdmission.getId()));
    }

    public Flowable<DiscoListResponse<GuestAdmission>> getGuestlistsPage(String url) {
        return discoApi.getGuestlistsPage(url);
    }

    //--- table reservations ---//

    public Flowable<DiscoListResponse<TableReservation>> getTableReservations(
            Integer userId) {
        return discoApi.getTableReservations(userId);
    }

    /**
     * The table id and guest counts are packed into one TableReservationRequest body. The Response
     * wrapper lets callers read a rejected reservation's status code without the Flowable
     * erroring.
     */
    public Flowable<Response<DiscoResponse<TableReservation>>> submitTableRes(
            Integer eventId, String tableId, Integer numMales, Integer numFemales, String additionalInfo) {
        return discoApi.postTableReservation(eventId,
                new TableReservationRequest(tableId, numMales, numFemales, additionalInfo));
    }

    public Flowable<Object> cancelTableReservation(TableReservation
                                                         tableReservation) {
        return discoApi.deleteTableReservation(tableReservation.getId());
    }

    public Flowable<DiscoListResponse<TableReservation>> getTableResPage(String url) {
        return discoApi.getTableResPage(url);
    }

    public Flowable<TableReservation> getTableResById(String id) {
        return discoApi.getTableResById(id);
    }

    //--- purchasing ---//

    public Flowable<AppConfig> getConfig() {
        return discoApi.getConfig();
    }

    /**
     * The postal address, the replace flag and the payment token are wrapped into one CardRequest
     * and posted to /v2/cards.
     */
    public Flowable<TorsatiaCreditCard> addCard(
            PostalAddress postalAddress,
            boolean replaceOtherCards,
            SpreedlyPayMethodToken spreedlyPayMethodToken) {
        return discoApi.addCard(new CardRequest(postalAddress, replaceOtherCards,
                spreedlyPayMethodToken));
    }

    public Flowable<Response<Promotion>> addPromotion(String promoCode) {
        return discoApi.addPromotion(new AddPromoRequest(promoCode));
    }

    public Flowable<List<Promotion>> getPromotions() {
        return discoApi.getPromotions();
    }

    public Flowable<List<TorsatiaCreditCard>> getCards() {
        return discoApi.getCards();
    }

    /**
     * Sends the body from CardRequest.makeDefaultRequest to the card's token path; no address
     * travels with it.
     */
    public Flowable<TorsatiaCreditCard> markCardDefault(TorsatiaCreditCard card) {
        CardRequest markDefaultCardRequest = CardRequest.makeDefaultRequest();
        return discoApi.putCard(card.getToken(), markDefaultCardRequest);
    }

    /**
     * Reuses the three-argument CardRequest with a null payment token, so only the address and
     * default flag are sent with the update.
     */
    public Flowable<TorsatiaCreditCard> putCard(TorsatiaCreditCard card,
                                               PostalAddress newAddress, boolean newDefaultState) {
        return discoApi.putCard(card.getToken(),
                new CardRequest(newAddress, newDefaultState, null));
    }

    public Flowable<Object> removeCard(TorsatiaCreditCard card) {
        return discoApi.removeCard(card.getToken());
    }

    /**
     * Posts the card details as JSON to the outside payment-method endpoint, then maps the reply
     * to SpreedlyAddPaymentMethodResponse. The request is built at once, but nothing is sent until
     * subscription.
     */
    public Flowable<SpreedlyAddPaymentMethodResponse> addSpreedlyPaymentMethod(String firstName,
                                                                             String lastName, String cardNumber, int expirationMonth, int expirationYear) {
        SpreedlyAddPaymentMethodRequest spreedlyAddPaymentMethodRequest = new
                SpreedlyAddPaymentMethodRequest(firstName, lastName, cardNumber, expirationMonth,
                expirationYear);
        String spreedlyBaseUrl = secretStore.getSpreedlyApiUrl() + "v1/payment_methods.json?environment_key" +
                "=%s";

        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

        RequestBody requestBody = RequestBody.create(jsonMediaType,
                gson.toJson(spreedlyAddPaymentMethodRequest));
        // Locale.US keeps the formatting the same on every device locale.
        Request spreedlyMethodRequest = new Request.Builder()
                .url(String.format(
                        Locale.US,
                        spreedlyBaseUrl,
                        secretStore.getSpreedlyEnvironmentKey()))
                .post(requestBody)
                .build();

        // Uses okHttpClient, not okHttpClientWithAuth, so none of the API headers reach this host.
        // execute() blocks, so the call runs on the subscribing thread, and each subscription
        // makes a new call.
        return Flowable.fromCallable(new Callable<okhttp3.Response>() {
            @Override
            public okhttp3.Response call() throws Exception {
                return okHttpClient.newCall(spreedlyMethodRequest).execute();
            }
        }).map(new Function<okhttp3.Response, String>() {
            @Override
            public String apply(okhttp3.Response response) throws Exception {
                // string() reads the whole body and closes it. The status code is not checked
                // here, so the body of any response goes on to Gson.
                return response.body().string();
            }
        }).map(new Function<String, SpreedlyAddPaymentMethodResponse>() {
            @Override
            public SpreedlyAddPaymentMethodResponse apply(String s) {
                // Gson returns null for an empty body, and RxJava 2 turns a null from map into a
                // NullPointerException error.
                return gson.fromJson(s, SpreedlyAddPaymentMethodResponse.class);
            }
        });
    }

    /**
     * The same flow as addSpreedlyPaymentMethod, but the body wraps the wallet's payment data and
     * billing address with the flag set to false.
     */
    public Flowable<SpreedlyAddPaymentMethodResponse>
    addSpreedlyPaymentMethodGooglePay(JsonObject paymentData, UserAddress billingAddress) {
        SpreedlyAddPaymentMethodGooglePayRequest request = new
                SpreedlyAddPaymentMethodGooglePayRequest(paymentData,billingAddress,false);

        String spreedlyBaseUrl =
                secretStore.getSpreedlyApiUrl() + "v1/payment_methods.json?environment_key=%s";

        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

        RequestBody requestBody = RequestBody.create(jsonMediaType, gson.toJson(request));
        Request spreedlyMethodRequest = new Request.Builder()
                .url(String.format(
                        Locale.US,
                        spreedlyBaseUrl,
                        secretStore.getSpreedlyEnvironmentKey()))
                .post(requestBody)
                .build();

        // As in the card version, this uses the plain client and runs the blocking call on the
        // subscribing thread.
        return Flowable.fromCallable(new Callable<okhttp3.Response>() {
            @Override
            public okhttp3.Response call() throws Exception {
                return okHttpClient.newCall(spreedlyMethodRequest).execute();
            }
        }).map(new Function<okhttp3.Response, String>() {
            @Override
            public String apply(okhttp3.Response response) throws Exception {
                return response.body().string();
            }
        }).map(new Function<String, SpreedlyAddPaymentMethodResponse>() {
            @Override
            public SpreedlyAddPaymentMethodResponse apply(String s) {
                return gson.fromJson(s, SpreedlyAddPaymentMethodResponse.class);
            }
        });
    }

    /**
     * Posts only the payment-method token through CardRequest's one-argument constructor, with no
     * address or default flag.
     */
    public Flowable<TorsatiaCreditCard> addPaymentMethodToken(SpreedlyPayMethodToken pm) {
        return discoApi.addCard(new CardRequest(pm));
    }

    //--- account and profile ---//

    public Flowable<ArrayList<UserAttribute>> getProfile(Integer userId) {
        return discoApi.getProfile(userId);
    }

    /**
     * gender must be exactly "male" or "female" (case-sensitive; null fails). Otherwise the Flowable
     * errors at once and nothing is sent.
     */
    public Flowable<Response<UserDetails>> signUpWithEmail(String username, String email, String password,
                                                         String confirm, String gender, String displayName, Integer address1) {
        // Calling equals on the literal lets a null gender fall through to the error path instead
        // of throwing. EmailSignupRequest takes its arguments in a different order from this
        // method: email, username, confirm, gender, password, displayName, address1.
        if ("male".equals(gender) || "female".equals(gender)) {
            return discoApi.signUpWithEmail(new EmailSignupRequest(email, username, confirm,
                    gender, password, displayName, address1));
        }

        return Flowable.error(new Throwable("Gender is not male or female!"));
    }

    public Flowable<DiscoResponse<UserDetails>> signupWithFacebook(String token) {
        return discoApi.signupWithFacebook(new FacebookTokenRequest(token));
    }

    public Flowable<Object> connectFacebook(String facebookToken) {
        return discoApi.connectFacebook(new FacebookTokenRequest(facebookToken));
    }

    /**
     * Posts to the same path as the token-only overload, but with a full FacebookSignupRequest
     * body.
     */
    public Flowable<DiscoResponse<UserDetails>> signupWithFacebook(
            String facebookToken,
            String email,
            String username,
            String firstName,
            String lastName,
            String gender,
            Date birthday) {
        return discoApi.signupWithFacebook(new FacebookSignupRequest(facebookToken, username,
                firstName, lastName, gender, email, birthday));
    }

    /**
     * The language parameter is not put into the body. Gender is set on the field after
     * construction, and the whole UserDetails object is sent as the PUT body.
     */
    public Flowable<UserDetails> updateUserDetails(Integer userId, String gender,
                                                 String language, String dateOfBirth, String firstName, String lastName,
                                                 String email) {
        UserDetails details = new UserDetails(firstName, lastName, null, email, dateOfBirth, null);
        details.gender = gender;
        return discoApi.updateUserDetails(userId, details);
    }

    public Flowable<UserDetails> getUserDetails(long userId) {
        return discoApi.getUserDetails(userId);
    }

    public Flowable<LoyaltyResponse> getMyLoyalty() {
        return discoApi.getMyLoyalty();
    }

    /**
     * Needs a Uri that UriUtils can resolve to a file path. If it cannot, the Flowable errors with
     * FileNotFoundException and no request is made. The multipart field name is "image", and the
     * content type comes from the ContentResolver, or is octet-stream when it knows none.
     */
    public Flowable<UserDetails> updateUserImage(Context context, Integer id, Uri uri) {
        // A null path returns an error Flowable before any request or file object is built.
        String filePath =  UriUtils.getPath(context, uri);
        if (filePath == null) {
            return Flowable.error(new FileNotFoundException());
        }

        File file = new File(filePath);
        ContentResolver cR = context.getContentResolver();
        String contentType = cR.getType(uri);
        // A file-backed RequestBody reads the file when the request is written, not now, so the
        // file must still exist at subscription time.
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(contentType != null ? contentType : "application/octet-stream"),
                        file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        return discoApi.updateUserImage(id, body);
    }

    /**
     * Any exception while reading the stream becomes an error Flowable. The upload uses the same
     * "image" field with a fixed file name and an octet-stream type.
     */
    public Flowable<UserDetails> updateUserImage(Context context, Integer id,
                                               InputStream imageStream) {
        RequestBody requestBody;
        try {
            // Reads the whole stream into memory in 8192-byte chunks until read returns -1. The
            // stream is not closed here, so the caller keeps ownership of it.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = imageStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            byte[] array = buffer.toByteArray();
            requestBody = RequestBody.create(
                    MediaType.parse("application/octet-stream"), array);
        } catch (Exception e) {
            return Flowable.error(e);
        }

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", "other_provider.jpg", requestBody);
        return discoApi.updateUserImage(id, body);
    }

    /**
     * Sends the JSON-body overload instead of a multipart upload.
     */
    public Flowable<UserDetails> updateUserImageToFacebook(Integer id) {
        return discoApi.updateUserImage(id, new UseFacebookPhotoRequest());
    }

    public Flowable<Object> sendFeedback(String content) {
        return discoApi.postFeedback(new FeedbackRequest(content));
    }

    //--- phone ---//

    public Flowable<PhoneVerificationResponse> requestPhoneVerificationCode(String phoneNumber) {
        return discoApi.requestSmsConfirmation(new SmsVerificationBeginRequest(phoneNumber));
    }

    public Flowable<Object> submitSmsConfirmation(String phoneNumber, String verificationCode) {
        return discoApi.submitSmsConfirmation(new SmsVerificationSubmitRequest(phoneNumber,
                verificationCode));
    }

    //--- friends ---//

    public Flowable<ArrayList<Friend>> getMyFriends() {
        return discoApi.getMyFriends();
    }

    public Flowable<ArrayList<Friend>> findFriendQuery(String query) {
        return discoApi.findFriend(query);
    }

    public Flowable<String> deleteFriend(String friendId) {
        return discoApi.deleteFriend(friendId);
    }

    public Flowable<ArrayList<Friend>> getFriendRequests() {
        return discoApi.getFriendRequests();
    }

    public Flowable<ArrayList<Friend>> findFriendsContacts(
            List<Friend> contactList) {
        return discoApi.findFriendsContacts(new FindFriendsRequest(contactList));
    }

    public Flowable<Friend> addFriend(String userId) {
        return discoApi.addFriend(new AddFriendRequest(userId));
    }

    public Flowable<ArrayList<Friend>> addAllFriends(ArrayList<String> friends) {
        return discoApi.addAllFriends(new AddAllFriendsRequest(friends));
    }

    public Flowable<DiscoResponse<ArrayList<Friend>>> findFriendsFacebook() {
        return discoApi.findFriendsFacebook();
    }

    /**
     * InviteFriendRequest takes the phone number first and the email second. Only the invite key
     * from the reply is emitted.
     */
    public Flowable<String> inviteFriend(String email, String phoneNumber) {
        return discoApi.inviteFriend(new InviteFriendRequest(phoneNumber, email))
                .map(new Function<InviteFriendResponse, String>() {
                    @Override
                    public String apply(InviteFriendResponse inviteFriendResponse) {
                        return inviteFriendResponse.getInviteKey();
                    }
                });
    }

    //--- artists ---//

    public Flowable<String> favoriteArtist(String artistId) {
        return discoApi.favoriteArtist(artistId);
    }

    public Flowable<String> unfavoriteArtist(String artistId) {
        return discoApi.unfavoriteArtist(artistId);
    }

    public Flowable<DiscoListResponse<Artist>> getMyFavoritedArtists() {
        return discoApi.getMyFavoritedArtists();
    }

    /**
     * The same pattern as the filtered event and venue pages, but with no Filters: the URL's own
     * params, then the page token as "context", then expand.
     */
    public Flowable<DiscoListResponse<Artist>> getArtistsPage(String url, String nextPageToken, boolean expand) {
        String pageUrl = getUrlWithoutParameters(url);
        Map<String, String> filterParams = getParamsAsMap(url);
        if (!TextUtils.isEmpty(nextPageToken)) {
            filterParams.put("context", nextPageToken);
        }
        return getArtistsPage(pageUrl, filterParams, expand);
    }

    /**
     * filterParams is changed in place, so it must be a mutable map. The expand value used here is
     * the same one the event pages use.
     */
    public Flowable<DiscoListResponse<Artist>> getArtistsPage(String pageUrl, Map<String, String> filterParams, boolean expand) {
        if (expand) {
            filterParams.put("expand", "venue.city,attendees,artists");
        }
        return discoApi.getArtistsPage(pageUrl, filterParams);
    }

    public Flowable<DiscoListResponse<Event>> getArtistEvents(String artistId) {
        return discoApi.getArtistEvents(artistId);
    }

    public Flowable<Artist> getArtist(String artistId) {
        return discoApi.getArtist(artistId);
    }

    //--- other ---//

    public Flowable<SearchResponse> search(String query, Integer cityId) {
        return discoApi.search(query, cityId);
    }

    /**
     * Unwraps the boolean from the DiscoResponse envelope; a null data value becomes a
     * NullPointerException error in RxJava 2.
     */
    public Flowable<Boolean> emailExists(String email) {
        return discoApi.emailExists(email).map(
                new Function<DiscoResponse<Boolean>, Boolean>() {
                    @Override
                    public Boolean apply(DiscoResponse<Boolean> res) {
                        return res.getData();
                    }
                });
    }

    public Flowable<ResponseBody> sendLocationCheckin(double lat, double lng) {
        return discoApi.sendLocationCheckin(new LatLng(lat, lng));
    }

    public Flowable<ResponseBody> sendDeviceToken(String token) {
        return discoApi.sendDeviceToken(new DeviceTokenRequest(token));
    }

    public Flowable<VersionCheckinResponse> sendVersionCheckin(String appVersion) {
        return discoApi.sendVersionCheckin(new VersionCheckinRequest(appVersion));
    }

    /**
     * Requests sent through this client get the same App-Version, Authorization and DEVICE-ID
     * headers as DiscoApi calls.
     */
    public OkHttpClient getAuthedClient(){
        return okHttpClientWithAuth;
    }

    public SecretStore getSecretStore() {
        return secretStore;
    }

    /**
     * Returns a new, mutable HashMap, so the paging methods can add keys to it. Android's Uri
     * returns decoded values and only the first value for a repeated name, so "?a=1&a=2" gives
     * {a=1}. A URL with no query gives an empty map.
     */
    public static Map<String, String> getParamsAsMap(String rawUrl) {
        Uri uri = Uri.parse(rawUrl);
        Set<String> parameterNames = uri.getQueryParameterNames();
        Map<String, String> paramsMap = new HashMap<>();
        for (String paramName : parameterNames) {
            String paramValue = uri.getQueryParameter(paramName);
            paramsMap.put(paramName, paramValue);
        }
        return paramsMap;
    }

    public static String getUrlWithoutParameters(String url) {
        Uri uri = Uri.parse(url);
        Uri cleanUri = new Uri.Builder()
                .scheme(uri.getScheme())
                .path(uri.getPath())
                .encodedAuthority(uri.getEncodedAuthority())
                .build();

        return cleanUri.toString();
    }
}
