/*
 * Creates the Gson, repository and analytics instance that AppComponent builds once and hands out
 * through its providers. The Gson registers custom adapters for API models. It is then passed into
 * the repository, which also gets a new HTTP client, a logging interceptor whose level the
 * repository sets itself, and a secret store backed by string resources.
 */
package me.torsatia.android.di;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.torsatia.R;
import me.torsatia.android.data.AppRepository;
import me.torsatia.lib.api.Announcement;
import me.torsatia.lib.api.AppConfig;
import me.torsatia.lib.api.BookingItem;
import me.torsatia.lib.api.DateField;
import me.torsatia.lib.api.DiscoApiClient;
import me.torsatia.lib.api.SpreedlyPayMethodToken;
import me.torsatia.lib.api.TicketBookingRequest;
import me.torsatia.lib.api.deserializers.AnnouncementDeserializer;
import me.torsatia.lib.api.deserializers.BookingItemDeserializer;
import me.torsatia.lib.api.deserializers.ConfigDeserializer;
import me.torsatia.lib.api.deserializers.DateFieldDeserializer;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds what AppComponent hands out.
 */
public class AppModule {
    /**
     * The application serves as the Context for resources, the repository and analytics.
     */
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    Gson provideGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Announcement.class, new AnnouncementDeserializer())
                .registerTypeAdapter(BookingItem.class, new BookingItemDeserializer())
                .registerTypeAdapter(AppConfig.class, new ConfigDeserializer())
                .registerTypeAdapter(DateField.class, new DateFieldDeserializer())
                .registerTypeAdapter(TicketBookingRequest.class, new TicketBookingRequest.Adapter())
                .registerTypeAdapter(TicketBookingRequest.TicketLineItem.class, new TicketBookingRequest.TicketLineItem.Adapter())
                .registerTypeAdapter(SpreedlyPayMethodToken.class, new SpreedlyPayMethodToken.Adapter())
                .create();
    }

    /**
     * Takes the Gson from provideGson because the repository's constructor parses the saved city,
     * config and user from the prefs with it, so the adapters registered above also apply to what
     * was stored.
     */
    AppRepository provideRepository(Gson gson) {
        return new AppRepository(application, gson, new OkHttpClient(), new HttpLoggingInterceptor(),
                new DiscoApiClient.SecretStore() {
                    // The secret store reads each value from resources on every call; nothing is
                    // cached here.
                    @Override
                    public String getSpreedlyEnvironmentKey() {
                        return application.getString(R.string.spreedly_environment_key);
                    }

                    @Override
                    public String getSpreedlyApiUrl() {
                        return application.getString(R.string.spreedly_api_url);
                    }
                });
    }

    FirebaseAnalytics provideAnalytics() {
        return FirebaseAnalytics.getInstance(application);
    }
}
