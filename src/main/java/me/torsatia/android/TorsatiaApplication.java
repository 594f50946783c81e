/*
 * Sets up the application process: MultiDex in attachBaseContext, then in onCreate the general
 * notification channel, Facebook, Branch, Fresco, Smooch, a global RxJava error handler and
 * finally the dependency component. DiscoFCMService reads that component in its own onCreate.
 */
package me.torsatia.android;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.branch.referral.Branch;
import io.reactivex.plugins.RxJavaPlugins;

import io.smooch.core.Settings;
import io.smooch.core.Smooch;
import io.smooch.core.SmoochCallback;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.di.AppModule;

public class TorsatiaApplication extends Application {
    public AppComponent appComponent;
    /**
     * Assigned first thing in onCreate, before any SDK setup.
     */
    public static TorsatiaApplication instance;

    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed in attachBaseContext so classes from secondary dex files are loadable before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Create general notification channel
        DiscoFCMService.ChannelType generalChannel = DiscoFCMService.ChannelType.GENERAL;
        // Notification channels exist only from API 26; posting on a channel id with no matching
        // channel shows nothing there, so this must run before any push arrives.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = getString(generalChannel.getChannelName());
            String channelDescription = getString(generalChannel.getChannelDescription());
            NotificationChannel channel = new NotificationChannel(generalChannel.getChannelId(), channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        // initialize Facebook
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        Branch branch = Branch.getAutoInstance(this);

        ImagePipelineConfig.Builder pipelineConfigBuilder = ImagePipelineConfig.newBuilder(this);
        // Downsampling lets Fresco decode large images at a reduced size.
        pipelineConfigBuilder.setDownsampleEnabled(true);
        Fresco.initialize(this, pipelineConfigBuilder.build());

        // initialize smooch
        Smooch.init(this, new Settings("YOUR_SMOOCH_APP_ID"), new SmoochCallback() {
            @Override
            public void run(final Response response) {
            }
        });

        // Errors RxJava cannot deliver to a subscriber are recorded in Crashlytics instead of
        // going to the default handler.
        RxJavaPlugins.setErrorHandler(FirebaseCrashlytics.getInstance()::recordException);

        // Built last, so getAppComponent returns null to anything that calls it during the SDK
        // setup above.
        appComponent = new AppComponent.Builder()
                .appModule(new AppModule(this))
                .build();
    }
}
