package me.torsatia.android.di;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import javax.inject.Provider;

import me.torsatia.android.data.AppRepository;

/**
 * The app's dependency graph: one repository, Gson and analytics instance, each handed out by a
 * provider that the screens read.
 */
public class AppComponent {
    public final Provider<AppRepository> repositoryProvider;
    public final Provider<FirebaseAnalytics> analyticsProvider;
    public final Provider<Gson> gsonProvider;

    AppComponent(AppModule module) {
        Gson gson = module.provideGson();
        AppRepository repository = module.provideRepository(gson);
        FirebaseAnalytics analytics = module.provideAnalytics();
        repositoryProvider = () -> repository;
        analyticsProvider = () -> analytics;
        gsonProvider = () -> gson;
    }

    public static class Builder {
        private AppModule appModule;

        public Builder appModule(AppModule appModule) {
            this.appModule = appModule;
            return this;
        }

        public AppComponent build() {
            return new AppComponent(appModule);
        }
    }

    // clubs
    /** Fills the venue details screen's injected fields. */
    public void inject(me.torsatia.android.ui.VenueDetailsActivity activity) {
        activity.session = repositoryProvider.get();
        activity.gson = gsonProvider.get();
        activity.analytics = analyticsProvider.get();
        activity.repository = activity.session;
    }
}
