package me.torsatia.lib.api;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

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

import app.common.util.helpers.DateFormatUtils;
import app.common.util.helpers.UriUtils;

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
 * Wraps the Retrofit API with two OkHttp clients. okHttpClientWithAuth adds the app headers and
 * carries every DiscoApi call. okHttpClient is the plain client the Spreedly payment-method calls
 * go through, so those requests never get the Authorization, DEVICE-ID or App-Version headers.
 */
public class DiscoApiClient {

    public final DiscoApi discoApi;
    public final OkHttpClient okHttpClientWithAuth;
    public final OkHttpClient okHttpClient;
    public final Gson gson;
    public final SecretStore secretStore;
    public final Object lock = new Object();

    // These are both protected by "lock"
    public String apiKey;
    public String deviceId;

    /**
     * Supplies the Spreedly environment key. It is read each time a payment-method request is
     * built, not cached here.
     */
    public interface SecretStore {
        String getSpreedlyEnvironmentKey();
    }

    public interface DiscoApi {

        //--- authentication ---//

        @POST("/v2.1/users/auth")
        Single<DiscoResponse<FacebookLoginResponse>> loginWithFacebook(
                @Body FacebookTokenRequest request);

        @POST("/v2/users/auth")
        Single<EmailLoginResponse> loginWithEmail(
                @Body EmailLoginRequest request);

        @POST("/v2/users/reset-password")
        Single<PasswordReset> requestPasswordReset(@Body PasswordResetRequest request);

        //--- discover and feed ---//

        @GET("/v2/cities/{cityID}/discover")
        Single<ArrayList<DiscoverSection>> getDiscover(
                @Path("cityID") Integer cityId);

        //--- events ---//

        @GET("/v2/favorited/events?expand=venue.city,attendees,artists")
        Single<DiscoListResponse<Event>> getMyFavoritedEvents();

        @POST("/v2/events/{eventId}/favorite")
        Single<String> favoriteEvent(@Path("eventId") Integer eventId);

        @DELETE("/v2/events/{eventId}/favorite")
        Single<String> unfavoriteEvent(@Path("eventId") Integer eventId);

        @POST("/v2/events/{eventId}/going")
        Single<Attendance> setGoing(@Path("eventId") Integer eventId);

        @DELETE("/v2/events/{eventId}/going")
        Single<String> removeGoing(@Path("eventId") Integer eventId);

        @GET("/v2/events/{eventId}?expand=venue.city,tables,attendees,artists")
        Single<Event> getEventById(@Path("eventId") Integer eventId);

        /**
         * Query pairs in pageUrl and entries in params are both sent. Callers strip the query from
         * the URL first so a key is not sent twice.
         */
        @GET
        Single<DiscoListResponse<Event>> getEventsPage(@Url String pageUrl, @QueryMap Map<String, String> params);

        @GET("/v2/venues/{venueId}/events?expand=venue.city,attendees,artists")
        Single<DiscoListResponse<Event>> getEventsForVenue(
                @Path("venueId") int venueId,
                @Query("start_date") String startDateStr,
                @Query("end_date") String endDateStr);

        @GET("/v2/cities/{cityID}/events")
        Single<DiscoListResponse<Event>> getEventsForCity(
                @Path("cityID") Integer cityId,
                @QueryMap Map<String, String> filterParams);

        @GET("/v2/event_lists/{id}")
        Single<EventList> getEventList(@Path("id") String listId);

        //--- venues ---//

        @GET("/v2/favorited/venues?expand=city")
        Single<DiscoListResponse<Venue>> getMyFavoritedVenues();

        @POST("/v2/venues/{venueId}/favorite")
        Single<String> favoriteVenue(@Path("venueId") Integer venueId);

        @DELETE("/v2/venues/{venueId}/favorite")
        Single<String> unfavoriteVenue(@Path("venueId") Integer venueId);

        @GET("/v2/venues?expand=city")
        Observable<DiscoListResponse<Venue>> getAllVenues();

        @GET("/v2/venues?expand=city")
        Single<DiscoListResponse<Venue>> getVenues(
                @Query("max_lat") double maxLat,
                @Query("max_lng") double maxLng,
                @Query("min_lat") double minLat,
                @Query("min_lng") double minLng
        );

        @GET("/v2/cities/{cityId}/venues")
        Single<DiscoListResponse<Venue>> getVenues(
                @Path("cityId") Integer cityId,
                @QueryMap Map<String, String> filterParams
        );

        @GET
        Single<DiscoListResponse<Venue>> getVenuesPage(@Url String pageUrl, @QueryMap Map<String, String> filterParams);

        @GET("/v2/venues/{venueID}?expand=city")
        Single<Venue> getVenueByID(@Path("venueID") String venueId);

        //--- cities ---//

        @GET("/v2/cities?expand=neighborhoods")
        Single<DiscoListResponse<City>> allCitiesResponse();

        /**
         * popular_limit and expand are fixed in the path. Retrofit leaves a null lat or lng out of
         * the query string.
         */
        @GET("/v2/cities/grouped?popular_limit=6&expand=neighborhoods")
        Single<GroupedCities> getCitiesGrouped(@Query("lat") Double lat, @Query("lng") Double lng);

        @POST("/v2/users/locations")
        Single<City> getUserLocation(@Body LatLng latLng);

        @POST("/v2/user-locations")
        Single<ResponseBody> sendLocationCheckin(@Body LatLng latLng);

        //--- bookings ---//

        @GET("/v2.1/events/{eventId}/tickets")
        Single<DiscoResponse<ArrayList<Ticket>>> getTicketsForEvent(
                @Path("eventId") int eventID);

        @GET("/v2.1/users/{userId}/ticket-orders?expand=user,event.venue,ticket_bookings.ticket")
        Single<DiscoListResponse<TicketOrder>> getTicketBookings(@Path("userId") Integer userId);

        @GET Single<DiscoListResponse<TicketOrder>> getTicketsPage(@Url String pageUrl);

        @GET("/v2/ticket-orders/{id}?expand=event,event.venue,user,ticket_bookings")
        Single<TicketOrder> getTicketOrderById(@Path("id") String id);

        @GET("/v2.1/users/{userId}/bookings/upcoming?expand=user,event.venue,ticket_bookings.ticket")
        Single<DiscoListResponse<BookingItem>> getAllUpcomingBookings(@Path("userId") Integer userId);

        @GET("/v2.1/users/{userId}/bookings/past?page_size=30&expand=user,event.venue,ticket_bookings.ticket")
        Single<DiscoListResponse<BookingItem>> getAllPastBookings(@Path("userId") Integer userId);

        @GET Single<DiscoListResponse<BookingItem>> getBookingsPage(@Url String pageUrl);

        @POST("/v2/events/{eventId}/ticket-orders?expand=user,event.venue,ticket_bookings.ticket")
        Single<TicketOrder> postTicketOrder(
                @Path("eventId") Integer eventId,
                @Body TicketBookingRequest ticketBookingRequest);

        //--- guest lists ---//

        @GET("/v2.1/users/{userId}/guest-admissions?expand=event,event.venue")
        Single<DiscoListResponse<GuestAdmission>> getGuestlists(@Path("userId") Integer userId);

        @GET("/v2/guest-admissions/{id}?expand=event,event.venue")
        Single<GuestAdmission> getGuestlistById(@Path("id") String id);

        /**
         * Wrapped in retrofit2.Response, so an HTTP error status reaches the caller as a value
         * with its code and headers instead of as an error signal.
         */
        @POST("/v2/events/{eventId}/guest-admissions")
        Single<retrofit2.Response<GuestAdmission>> signupForGuestlist(
                @Path("eventId") Integer eventId,
                @Body GuestListSignupRequest requestBody,
                @Query("expand") String expand);

        @PUT("/v2/guest-admissions/{id}")
        Single<GuestAdmission> updateGuestlistAdditionalGuests(
                @Path("id") String id,
                @Body UpdateGuestsRequest requestBody);

        @DELETE("/v2/guest-admissions/{id}")
        Single<Object> deleteGuestlist(@Path("id") String id);

        @GET Single<DiscoListResponse<GuestAdmission>> getGuestlistsPage(@Url String pageUrl);

        //--- table reservations ---//

        @GET("/v2.1/users/{userId}/table-reservations?expand=event.venue")
        Single<DiscoListResponse<TableReservation>> getTableReservations(@Path("userId") Integer userId);

        /**
         * Also wrapped in retrofit2.Response, so the status code of a failed reservation can be
         * inspected by the caller.
         */
        @POST("/v2.1/events/{eventId}/table-reservations?expand=event.venue")
        Single<retrofit2.Response<DiscoResponse<TableReservation>>> postTableReservation(
                @Path("eventId") Integer eventId,
                @Body TableReservationRequest requestBody
        );

        @DELETE("/v2/table-reservations/{tableId}")
        Single<Object> deleteTableReservation(@Path("tableId") int tableId);

        @GET Single<DiscoListResponse<TableReservation>> getTableResPage(@Url String pageUrl);

        @GET("/v2/table-reservations/{id}?expand=event,event.venue")
        Single<TableReservation> getTableResById(@Path("id") String id);

        //--- purchasing ---//

        @GET("/v2/config")
        Single<AppConfig> getConfig();

        @POST("/v2/cards")
        Single<TorsatiaCreditCard> addCard(
                @Body CardRequest request);

        @POST("/v2/promotions/")
        Single<retrofit2.Response<Promotion>> addPromotion(
                @Body AddPromoRequest promoRequest);

        @GET("/v2/promotions")
        Single<List<Promotion>> getPromotions();

        @GET("/v2/cards")
        Single<List<TorsatiaCreditCard>> getCards();

        @PUT("/v2/cards/{token}")
        Single<TorsatiaCreditCard> putCard(
                @Path("token") String token,
                @Body CardRequest cardRequest);

        @DELETE("/v2/cards/{token}")
        Single<Object> removeCard(@Path("token") String token);

        //--- account and profile ---//

        @GET("/v2/users/{userId}/profile")
        Single<ArrayList<UserAttribute>> getProfile(@Path("userId") Integer userId);

        @POST("/v2/users")
        Single<retrofit2.Response<UserDetails>> signUpWithEmail(@Body EmailSignupRequest emailSignupRequest);

        @POST("/v2/users/facebook/connect")
        Single<Object> connectFacebook(
                @Body FacebookTokenRequest facebookTokenRequest);

        /**
         * Both signupWithFacebook overloads post to the same endpoint; only the JSON body type
         * differs.
         */
        @POST("/v2.1/users")
        Single<DiscoResponse<UserDetails>> signupWithFacebook(
                @Body FacebookSignupRequest facebookSignupRequest);

        @POST("/v2.1/users")
        Single<DiscoResponse<UserDetails>> signupWithFacebook(
                @Body FacebookTokenRequest fbToken);

        @PUT("/v2/users/{userId}?")
        Single<UserDetails> updateUserDetails(
                @Path("userId") long userId,
                @Body UserDetails user);

        @GET("/v2/users/{userId}?")
        Single<UserDetails> getUserDetails(@Path("userId") long userId);

        @GET("/v2/loyalty")
        Single<LoyaltyResponse> getMyLoyalty();

        @POST("/v2/feedback")
        Single<Object> postFeedback(
                @Body FeedbackRequest feedbackRequest);

        //--- phone ---//

        @POST("/v2/phone/send_code")
        Single<PhoneVerificationResponse> requestSmsConfirmation(
                @Body SmsVerificationBeginRequest beginRequest);

        @POST("/v2/phone/verify_code")
        Single<Object> submitSmsConfirmation(
                @Body SmsVerificationSubmitRequest smsVerificationSubmitRequest);

        //--- friends ---//

        @GET("/v2/friends/")
        Single<ArrayList<Friend>> getMyFriends();

        @GET("/v2/friends/find_friend")
        Single<ArrayList<Friend>> findFriend(
                @Query("q") String query);

        @DELETE("/v2/friends/{friend_id}")
        Single<String> deleteFriend(
                @Path("friend_id") String friendId);

        @GET("/v2/friends/requests")
        Single<ArrayList<Friend>> getFriendRequests();

        @POST("/v2/friends/find/")
        Single<ArrayList<Friend>> findFriendsContacts(
                @Body FindFriendsRequest findFriendsRequest);

        /**
         * Same endpoint as addAllFriends; the body and the expected response shape differ.
         */
        @POST("/v2/friends/add")
        Single<Friend> addFriend(@Body AddFriendRequest addFriendRequest);

        @POST("/v2/friends/add")
        Single<ArrayList<Friend>> addAllFriends(@Body AddAllFriendsRequest addAllFriendsRequest);

        @POST("/v2/friends/invite")
        Single<InviteFriendResponse> inviteFriend(@Body InviteFriendRequest inviteFriendRequest);

        @GET("/v2.1/friends/find_facebook")
        Single<DiscoResponse<ArrayList<Friend>>> findFriendsFacebook();

        //--- artists ---//

        @POST("/v2/artists/{artistId}/favorite")
        Single<String> favoriteArtist(@Path("artistId") String artistId);

        @DELETE("/v2/artists/{artistId}/favorite")
        Single<String> unfavoriteArtist(@Path("artistId") String artistId);

        @GET("/v2/favorited/artists")
        Single<DiscoListResponse<Artist>> getMyFavoritedArtists();

        @GET
        Single<DiscoListResponse<Artist>> getArtistsPage(
                @Url String pageUrl,
                @QueryMap Map<String, String> filterParams
        );

        @GET("/v2/artists/{artistId}/events?expand=venue.city,artists")
        Single<DiscoListResponse<Event>> getArtistEvents(@Path("artistId") String artistId);

        @GET("/v2/artists/{artistId}")
        Single<Artist> getArtist(@Path("artistId") String artistId);

        //--- other ---//

        @GET("/v2/search?expand=city,venue.city,redirect_venue.city,event,artists")
        Single<SearchResponse> search(@Query("q") String query, @Query("city_id") Integer cityId);

        @GET("/v2.1/users/exists")
        Single<DiscoResponse<Boolean>> emailExists(@Query("email") String email);

        /**
         * Multipart upload of an image file to the same endpoint the JSON overload below uses.
         */
        @Multipart
        @POST("/v2/users/{userId}/image")
        Single<UserDetails> updateUserImage(
                @Path("userId") long userId,
                @Part MultipartBody.Part file
        );

        /**
         * JSON-body variant of the image endpoint, used by updateUserImageToFacebook.
         */
        @POST("/v2/users/{userId}/image")
        Single<UserDetails> updateUserImage(
                @Path("userId") long userId,
                @Body UseFacebookPhotoRequest image
        );

        @POST("/v2/devices")
        Single<ResponseBody> sendDeviceToken(@Body DeviceTokenRequest requestBody);

        @POST("/v2/users/version")
        Single<VersionCheckinResponse> sendVersionCheckin(
                @Body VersionCheckinRequest versionRequest);
    }

    /**
     * apiBaseUrl must end in "/", or Retrofit.Builder.baseUrl throws IllegalArgumentException.
     * appVersion is captured once and sent with every authed request.
     */
    public DiscoApiClient(OkHttpClient okHttpClient, Gson gson, String apiBaseUrl, SecretStore
            secretStore, HttpLoggingInterceptor loggingInterceptor, final String appVersion) {
        this.okHttpClient = okHttpClient;
        this.gson = gson;
        this.secretStore = secretStore;
        // Copies each outgoing request and adds the app headers. header() replaces any value
        // already set under the same name. App-Version is always sent. Authorization and DEVICE-ID
        // are added only while their field is non-null.
        final Interceptor apiAuthInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder builder = original.newBuilder().method(original.method(), original.body());
                builder.header("App-Version", appVersion);
                // Both fields are read in one locked block, so one request never pairs an apiKey
                // and a deviceId from two different setter calls.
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

        // Application interceptors run in the order added. The auth interceptor therefore runs
        // before the logging interceptor, and the log shows the added headers. newBuilder keeps
        // the connection pool and dispatcher of okHttpClient.
        okHttpClientWithAuth = this.okHttpClient
                .newBuilder()
                .addInterceptor(apiAuthInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClientWithAuth)
                .build();
        discoApi = retrofit.create(DiscoApi.class);
    }

    /**
     * Takes effect for requests that reach the interceptor after this call. Passing null stops the
     * Authorization header from being sent.
     */
    public void setApiKey(String apiKey) {
        synchronized (lock) {
            this.apiKey = apiKey;
        }
    }

    /**
     * Same rule as setApiKey. Passing null stops the DEVICE-ID header from being sent.
     */
    public void setDeviceId(String deviceId) {
        synchronized (lock) {
            this.deviceId = deviceId;
        }
    }

    //------------------------------------------------------------------
    // methods grouped by section
    //------------------------------------------------------------------

    //--- authentication ---//
    public Single<DiscoResponse<FacebookLoginResponse>> loginWithFacebook(
            String facebookToken) {
        return discoApi.loginWithFacebook(new FacebookTokenRequest(facebookToken));
    }

    public Single<EmailLoginResponse> loginWithEmail(String email, String password) {
        return discoApi.loginWithEmail(new EmailLoginRequest(email, password));
    }

    public Single<PasswordReset> requestPasswordReset(String email) {
        return discoApi.requestPasswordReset(new PasswordResetRequest(email));
    }

    //--- discover and feed ---//
    public Single<ArrayList<DiscoverSection>> getDiscover(Integer cityId) {
        return discoApi.getDiscover(cityId);
    }

    //--- events --

    public Single<Attendance> setGoing(final Integer eventID) {
        return discoApi.setGoing(eventID);
    }

    public Single<String> removeGoing(final Integer eventID) {
        return discoApi.removeGoing(eventID);
    }

    public Single<String> favoriteEvent(final Integer eventID) {
        return discoApi.favoriteEvent(eventID);
    }

    public Single<String> unfavoriteEvent(final Integer eventID) {
        return discoApi.unfavoriteEvent(eventID);
    }

    public Single<DiscoListResponse<Event>> getMyFavoritedEvents() {
        return discoApi.getMyFavoritedEvents();
    }

    public Single<Event> getEventById(int eventId) {
        return discoApi.getEventById(eventId);
    }

    public Single<DiscoListResponse<Event>> getEventsForVenue(
            final Integer venueId, Date startDate, Date endDate) {
        return discoApi.getEventsForVenue(
                venueId,
                startDate != null ? DateFormatUtils.format(startDate) : null,
                endDate != null ? DateFormatUtils.format(endDate) : null);
    }

    /**
     * city must be non-null because city.getId() is called. The expand entry is written into the
     * map filters.getAsMap() returns.
     */
    public Single<DiscoListResponse<Event>> getEventsForCity(
            final City city,
            Filters filters,
            boolean expand) {
        Map<String, String> filterParams;
        if (filters != null) {
            filterParams = filters.getAsMap();
        } else {
            filterParams = new HashMap<>();
        }

        if (expand) {
            filterParams.put("expand", "venue.city,attendees,artists");
        }
        return discoApi.getEventsForCity(city.getId(), filterParams);
    }

    public Single<DiscoListResponse<Event>> getEventsPage(String pageUrl, boolean expand) {
        String cleanUrl = getUrlWithoutParameters(pageUrl);
        Map<String, String> filterParams = getParamsAsMap(pageUrl);

        return getEventsPage(cleanUrl, filterParams, expand);
    }

    /**
     * filterParams must be mutable, since expand is put into it. That put overwrites any expand
     * already taken from the URL.
     */
    public Single<DiscoListResponse<Event>> getEventsPage(String pageUrl, Map<String, String> filterParams, boolean expand) {
        if (expand) {
            filterParams.put("expand", "venue.city,attendees,artists");
        }
        return discoApi.getEventsPage(pageUrl, filterParams);
    }

    /**
     * Later writes win on the same key. The order is URL params, then filters, then context (only
     * when nextPageToken is non-empty), and finally expand.
     */
    public Single<DiscoListResponse<Event>> getEventsPageFiltered(String url, Filters filters, String nextPageToken, boolean expand) {
        String cleanUrl = getUrlWithoutParameters(url);
        Map<String, String> filterParams = getParamsAsMap(url);

        if (filters != null) {
            filterParams.putAll(filters.getAsMap());
        }
        if (!TextUtils.isEmpty(nextPageToken)) {
            filterParams.put("context", nextPageToken);
        }

        return getEventsPage(cleanUrl, filterParams, expand);
    }

    public Single<EventList> getEventList(String id) {
        return discoApi.getEventList(id);
    }

        //--- venues ---//

    public Single<DiscoListResponse<Venue>> getMyFavoritedVenues() {
        return discoApi.getMyFavoritedVenues();
    }

    public Single<String> favoriteVenue(final Integer venueId) {
        return discoApi.favoriteVenue(venueId);
    }

    public Single<String> unfavoriteVenue(final Integer venueId) {
        return discoApi.unfavoriteVenue(venueId);
    }

    public Observable<DiscoListResponse<Venue>> getAllVenues() {
        return discoApi.getAllVenues();
    }

    /**
     * Bounds map as north to max_lat, east to max_lng, south to min_lat and west to min_lng.
     */
    public Single<DiscoListResponse<Venue>> getVenuesForBounds(double northmostLat, double
            eastmostLng, double southmostLat, double westmostLng) {
        return discoApi.getVenues(northmostLat, eastmostLng, southmostLat, westmostLng);
    }

    /**
     * city must be non-null. Venue expansion uses "city,neighborhood,tags", not the event expand
     * value.
     */
    public Single<DiscoListResponse<Venue>> getVenues(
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
     * Reuses the search endpoint and keeps only the venues from its result.
     */
    public Single<ArrayList<Venue>> getVenues(String query, Integer cityId) {
        return discoApi.search(query, cityId)
                .map(new Function<SearchResponse, ArrayList<Venue>>() {
                    @Override
                    public ArrayList<Venue> apply(SearchResponse searchResponse) {
                        return searchResponse.getVenues();
                    }
                });
    }

    public Single<DiscoListResponse<Venue>> getVenuesPage(String url, boolean expand) {
        String pageUrl = getUrlWithoutParameters(url);
        Map<String, String> filterParams = getParamsAsMap(url);
        return getVenuesPage(pageUrl, filterParams, expand);
    }

    /**
     * Same override order as getEventsPageFiltered: URL params, then filters, then context, then
     * expand.
     */
    public Single<DiscoListResponse<Venue>> getVenuesPageFiltered(String url,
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
     * filterParams must be mutable when expand is true.
     */
    public Single<DiscoListResponse<Venue>> getVenuesPage(String pageUrl, Map<String, String> filterParams, boolean expand) {
        if (expand) {
            filterParams.put("expand", "city,neighborhood,tags");
        }
        return discoApi.getVenuesPage(pageUrl, filterParams);
    }

    public Single<Venue> getVenueByID(Integer venueID) {
        // String.valueOf on a null Integer gives the path segment "null".
        return discoApi.getVenueByID(String.valueOf(venueID));
    }

    //--- cities ---//

    public Single<DiscoListResponse<City>> allCitiesResponse() {
        return discoApi.allCitiesResponse();
    }

    public Single<GroupedCities> getCitiesGrouped(Double lat, Double lng) {
        return discoApi.getCitiesGrouped(lat, lng);
    }

    public Single<City> getUserLocation(double lat, double lng) {
        return discoApi.getUserLocation(new LatLng(lat, lng));
    }

    //--- bookings ---//

    public Single<DiscoResponse<ArrayList<Ticket>>> getTicketsForEvent(
            int eventID) {
        return discoApi.getTicketsForEvent(eventID);
    }

    public Single<DiscoListResponse<TicketOrder>> getTicketBookings(
            Integer userId) {
        return discoApi.getTicketBookings(userId);
    }

    public Single<DiscoListResponse<TicketOrder>> getTicketsPage(String url) {
        return discoApi.getTicketsPage(url);
    }

    public Single<TicketOrder> getTicketOrderById(String id) {
        return discoApi.getTicketOrderById(id);
    }

    public Single<DiscoListResponse<BookingItem>> getAllUpcomingBookings(Integer userId) {
        return discoApi.getAllUpcomingBookings(userId);
    }

    public Single<DiscoListResponse<BookingItem>> getAllPastBookings(Integer userId) {
        return discoApi.getAllPastBookings(userId);
    }

    public Single<DiscoListResponse<BookingItem>> getBookingsPage(String url) {
        return discoApi.getBookingsPage(url);
    }

    public Single<TicketOrder> postTicketOrder(
            Integer eventId,
            TicketBookingRequest bookingRequest) {
        return discoApi.postTicketOrder(eventId, bookingRequest);
    }

    //--- guest lists ---//

    public Single<DiscoListResponse<GuestAdmission>> getGuestlists(Integer userId) {
        return discoApi.getGuestlists(userId);
    }

    public Single<GuestAdmission> getGuestlistById(String id) {
        return discoApi.getGuestlistById(id);
    }

    /**
     * expand is sent as a query parameter so the admission comes back with its event and venue.
     */
    public Single<Response<GuestAdmission>> signupForGuestlist(int eventId, int numGuests) {
        return discoApi.signupForGuestlist(eventId, new GuestListSignupRequest(numGuests), "event,event.venue");
    }

    public Single<GuestAdmission> updateGuestlistNumGuests(String guestlistId, Integer numGuests) {
        UpdateGuestsRequest requestBody = new UpdateGuestsRequest(numGuests);
        return discoApi.updateGuestlistAdditionalGuests(guestlistId, requestBody);
    }

    public Single<Object> cancelGuestlist(GuestAdmission guestAdmission) {
        // The id is turned into a string path segment; guestAdmission must be non-null.
        return discoApi.deleteGuestlist(String.valueOf(guestAdmission.getId()));
    }

    public Single<DiscoListResponse<GuestAdmission>> getGuestlistsPage(String url) {
        return discoApi.getGuestlistsPage(url);
    }

    //--- table reservations ---//

    public Single<DiscoListResponse<TableReservation>> getTableReservations(
            Integer userId) {
        return discoApi.getTableReservations(userId);
    }

    public Single<Response<DiscoResponse<TableReservation>>> submitTableRes(
            Integer eventId, String notes, Integer partySize, Integer tableId, String name) {
        return discoApi.postTableReservation(eventId,
                new TableReservationRequest(notes, partySize, tableId, name));
    }

    public Single<Object> cancelTableReservation(TableReservation
                                                         tableReservation) {
        return discoApi.deleteTableReservation(tableReservation.getId());
    }

    public Single<DiscoListResponse<TableReservation>> getTableResPage(String url) {
        return discoApi.getTableResPage(url);
    }

    public Single<TableReservation> getTableResById(String id) {
        return discoApi.getTableResById(id);
    }

    //--- purchasing ---//

    public Single<AppConfig> getConfig() {
        return discoApi.getConfig();
    }

    public Single<TorsatiaCreditCard> addCard(
            PostalAddress postalAddress,
            boolean replaceOtherCards,
            SpreedlyPayMethodToken spreedlyPayMethodToken) {
        return discoApi.addCard(new CardRequest(postalAddress, replaceOtherCards,
                spreedlyPayMethodToken));
    }

    public Single<Response<Promotion>> addPromotion(String promoCode) {
        return discoApi.addPromotion(new AddPromoRequest(promoCode));
    }

    public Single<List<Promotion>> getPromotions() {
        return discoApi.getPromotions();
    }

    public Single<List<TorsatiaCreditCard>> getCards() {
        return discoApi.getCards();
    }

    /**
     * The token picks the card. The body is whatever CardRequest.makeDefaultRequest builds.
     */
    public Single<TorsatiaCreditCard> markCardDefault(TorsatiaCreditCard card) {
        CardRequest markDefaultCardRequest = CardRequest.makeDefaultRequest();
        return discoApi.putCard(card.getToken(), markDefaultCardRequest);
    }

    /**
     * Passes a null payment-method token, so only the address and the default flag are sent for an
     * existing card.
     */
    public Single<TorsatiaCreditCard> putCard(TorsatiaCreditCard card,
                                               PostalAddress newAddress, boolean newDefaultState) {
        return discoApi.putCard(card.getToken(),
                new CardRequest(newAddress, newDefaultState, null));
    }

    public Single<Object> removeCard(TorsatiaCreditCard card) {
        return discoApi.removeCard(card.getToken());
    }

    /**
     * The request is built at call time, and the environment key is read then. The network call
     * runs only on subscribe, and execute() blocks, so subscribe on a background scheduler. It
     * uses okHttpClient, so no app headers are attached. The response body is parsed whatever the
     * HTTP status.
     */
    public Single<SpreedlyAddPaymentMethodResponse> addSpreedlyPaymentMethod(String cardPan,
                                                                             String cvv, String cardName, int expirationYear, int expirationMonth) {
        SpreedlyAddPaymentMethodRequest spreedlyAddPaymentMethodRequest = new
                SpreedlyAddPaymentMethodRequest(cardPan, cvv, cardName, expirationYear,
                expirationMonth);
        String spreedlyBaseUrl = "https://core.spreedly.com/v1/payment_methods.json?environment_key" +
                "=%s";

        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

        RequestBody requestBody = RequestBody.create(jsonMediaType,
                gson.toJson(spreedlyAddPaymentMethodRequest));
        Request spreedlyMethodRequest = new Request.Builder()
                .url(String.format(
                        Locale.US,
                        spreedlyBaseUrl,
                        secretStore.getSpreedlyEnvironmentKey()))
                .post(requestBody)
                .build();

        // fromCallable defers the call to subscription, and an IOException from execute() arrives
        // as an error signal.
        return Single.fromCallable(new Callable<okhttp3.Response>() {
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
     * Same flow as addSpreedlyPaymentMethod, but the body carries the Google Pay payment data and
     * billing address.
     */
    public Single<SpreedlyAddPaymentMethodResponse>
    addSpreedlyPaymentMethodGooglePay(JsonObject paymentData, UserAddress billingAddress) {
        SpreedlyAddPaymentMethodGooglePayRequest request = new
                SpreedlyAddPaymentMethodGooglePayRequest(paymentData,billingAddress,false);

        String spreedlyBaseUrl =
                "https://core.spreedly.com/v1/payment_methods.json?environment_key=%s";

        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

        RequestBody requestBody = RequestBody.create(jsonMediaType, gson.toJson(request));
        Request spreedlyMethodRequest = new Request.Builder()
                .url(String.format(
                        Locale.US,
                        spreedlyBaseUrl,
                        secretStore.getSpreedlyEnvironmentKey()))
                .post(requestBody)
                .build();

        // Deferred and blocking, as in addSpreedlyPaymentMethod. Subscribe off the main thread.
        return Single.fromCallable(new Callable<okhttp3.Response>() {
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
     * Registers with the API a payment-method token already obtained from Spreedly.
     */
    public Single<TorsatiaCreditCard> addPaymentMethodToken(SpreedlyPayMethodToken pm) {
        return discoApi.addCard(new CardRequest(pm));
    }

    //--- account and profile ---//

    public Single<ArrayList<UserAttribute>> getProfile(Integer userId) {
        return discoApi.getProfile(userId);
    }

    /**
     * gender must be exactly "male" or "female" (case-sensitive; null fails). Otherwise the Single
     * errors at once and nothing is sent.
     */
    public Single<Response<UserDetails>> signUpWithEmail(String username, String email, String password,
                                                         String confirm, String gender, String displayName, Integer address1) {
        if ("male".equals(gender) || "female".equals(gender)) {
            return discoApi.signUpWithEmail(new EmailSignupRequest(username, password, confirm,
                    gender, email, displayName, address1));
        }

        return Single.error(new Throwable("Gender is not male or female!"));
    }

    public Single<DiscoResponse<UserDetails>> signupWithFacebook(String token) {
        return discoApi.signupWithFacebook(new FacebookTokenRequest(token));
    }

    public Single<Object> connectFacebook(String facebookToken) {
        return discoApi.connectFacebook(new FacebookTokenRequest(facebookToken));
    }

    public Single<DiscoResponse<UserDetails>> signupWithFacebook(
            String facebookToken,
            String email,
            String username,
            String firstName,
            String lastName,
            String gender,
            Date birthday) {
        return discoApi.signupWithFacebook(new FacebookSignupRequest(facebookToken, email,
                username, firstName, lastName, gender, birthday));
    }

    public Single<UserDetails> updateUserDetails(Integer userId, String gender,
                                                 String language, String dateOfBirth, String firstName, String lastName,
                                                 String email) {
        return discoApi.updateUserDetails(userId, new UserDetails(gender, language, dateOfBirth,
                firstName, lastName, email));
    }

    public Single<UserDetails> getUserDetails(long userId) {
        return discoApi.getUserDetails(userId);
    }

    public Single<LoyaltyResponse> getMyLoyalty() {
        return discoApi.getMyLoyalty();
    }

    /**
     * Needs a Uri that UriUtils can resolve to a file path. If it cannot, the Single errors with
     * FileNotFoundException and no request is made. The multipart field name is "image", and the
     * content type comes from the ContentResolver.
     */
    public Single<UserDetails> updateUserImage(Context context, Integer id, Uri uri) {
        String filePath =  UriUtils.getPath(context, uri);
        if (filePath == null) {
            return Single.error(new FileNotFoundException());
        }

        File file = new File(filePath);
        ContentResolver cR = context.getContentResolver();
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(cR.getType(uri)),
                        file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        return discoApi.updateUserImage(id, body);
    }

    /**
     * Any exception while reading the stream becomes an error Single. The upload uses the same
     * "image" field with a fixed file name and an octet-stream type.
     */
    public Single<UserDetails> updateUserImage(Context context, Integer id,
                                               InputStream imageStream) {
        RequestBody requestBody;
        try {
            byte[] array = new byte[imageStream.available()];
            while (imageStream.read(array) != -1);
            requestBody = RequestBody.create(
                    MediaType.parse("application/octet-stream"), array);
        } catch (Exception e) {
            return Single.error(e);
        }

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", "other_provider.jpg", requestBody);
        return discoApi.updateUserImage(id, body);
    }

    /**
     * Sends a UseFacebookPhotoRequest body instead of file data, via the JSON overload.
     */
    public Single<UserDetails> updateUserImageToFacebook(Integer id) {
        return discoApi.updateUserImage(id, new UseFacebookPhotoRequest());
    }

    public Single<Object> sendFeedback(String content) {
        return discoApi.postFeedback(new FeedbackRequest(content));
    }

    //--- phone ---//

    public Single<PhoneVerificationResponse> requestPhoneVerificationCode(String phoneNumber) {
        return discoApi.requestSmsConfirmation(new SmsVerificationBeginRequest(phoneNumber));
    }

    public Single<Object> submitSmsConfirmation(String phoneNumber, String verificationCode) {
        return discoApi.submitSmsConfirmation(new SmsVerificationSubmitRequest(phoneNumber,
                verificationCode));
    }

    //--- friends ---//

    public Single<ArrayList<Friend>> getMyFriends() {
        return discoApi.getMyFriends();
    }

    public Single<ArrayList<Friend>> findFriendQuery(String query) {
        return discoApi.findFriend(query);
    }

    public Single<String> deleteFriend(String friendId) {
        return discoApi.deleteFriend(friendId);
    }

    public Single<ArrayList<Friend>> getFriendRequests() {
        return discoApi.getFriendRequests();
    }

    public Single<ArrayList<Friend>> findFriendsContacts(
            List<Friend> contactList) {
        return discoApi.findFriendsContacts(new FindFriendsRequest(contactList));
    }

    public Single<Friend> addFriend(String userId) {
        return discoApi.addFriend(new AddFriendRequest(userId));
    }

    public Single<ArrayList<Friend>> addAllFriends(ArrayList<String> friends) {
        return discoApi.addAllFriends(new AddAllFriendsRequest(friends));
    }

    public Single<DiscoResponse<ArrayList<Friend>>> findFriendsFacebook() {
        return discoApi.findFriendsFacebook();
    }

    /**
     * Keeps only the invite key from the response.
     */
    public Single<String> inviteFriend(String name, String phoneNumber) {
        return discoApi.inviteFriend(new InviteFriendRequest(name, phoneNumber))
                .map(new Function<InviteFriendResponse, String>() {
                    @Override
                    public String apply(InviteFriendResponse inviteFriendResponse) {
                        return inviteFriendResponse.getInviteKey();
                    }
                });
    }

    //--- artists ---//

    public Single<String> favoriteArtist(String artistId) {
        return discoApi.favoriteArtist(artistId);
    }

    public Single<String> unfavoriteArtist(String artistId) {
        return discoApi.unfavoriteArtist(artistId);
    }

    public Single<DiscoListResponse<Artist>> getMyFavoritedArtists() {
        return discoApi.getMyFavoritedArtists();
    }

    /**
     * Same URL split as getEventsPage. context is added only for a non-empty nextPageToken.
     */
    public Single<DiscoListResponse<Artist>> getArtistsPage(String url, String nextPageToken, boolean expand) {
        String pageUrl = getUrlWithoutParameters(url);
        Map<String, String> filterParams = getParamsAsMap(url);
        if (!TextUtils.isEmpty(nextPageToken)) {
            filterParams.put("context", nextPageToken);
        }
        return getArtistsPage(pageUrl, filterParams, expand);
    }

    /**
     * filterParams must be mutable when expand is true.
     */
    public Single<DiscoListResponse<Artist>> getArtistsPage(String pageUrl, Map<String, String> filterParams, boolean expand) {
        if (expand) {
            filterParams.put("expand", "venue.city,attendees,artists");
        }
        return discoApi.getArtistsPage(pageUrl, filterParams);
    }

    public Single<DiscoListResponse<Event>> getArtistEvents(String artistId) {
        return discoApi.getArtistEvents(artistId);
    }

    public Single<Artist> getArtist(String artistId) {
        return discoApi.getArtist(artistId);
    }

    //--- other ---//

    public Single<SearchResponse> search(String query, Integer cityId) {
        return discoApi.search(query, cityId);
    }

    /**
     * Unwraps the DiscoResponse. In RxJava 2 a null data value from the mapper becomes a
     * NullPointerException error.
     */
    public Single<Boolean> emailExists(String email) {
        return discoApi.emailExists(email).map(
                new Function<DiscoResponse<Boolean>, Boolean>() {
                    @Override
                    public Boolean apply(DiscoResponse<Boolean> res) {
                        return res.getData();
                    }
                });
    }

    public Single<ResponseBody> sendLocationCheckin(double lat, double lng) {
        return discoApi.sendLocationCheckin(new LatLng(lat, lng));
    }

    public Single<ResponseBody> sendDeviceToken(String token) {
        return discoApi.sendDeviceToken(new DeviceTokenRequest(token));
    }

    public Single<VersionCheckinResponse> sendVersionCheckin(String appVersion) {
        return discoApi.sendVersionCheckin(new VersionCheckinRequest(appVersion));
    }

    /**
     * Calls made with this client get the same App-Version, Authorization and DEVICE-ID headers as
     * DiscoApi calls.
     */
    public OkHttpClient getAuthedClient(){
        return okHttpClientWithAuth;
    }

    public SecretStore getSecretStore() {
        return secretStore;
    }

    /**
     * Returns a new mutable HashMap of decoded query values. If a name repeats, only its first
     * value is kept. A URL with no query gives an empty map. An opaque URI such as "mailto:x"
     * makes getQueryParameterNames throw UnsupportedOperationException.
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
                .authority(uri.getAuthority())
                .build();

        return cleanUri.toString();
    }
}
