package me.torsatia.android;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import b.u.a_2;

import com.facebook.FacebookSdk;

import f.g.c0.b.a.b_2;
import f.g.u.h_2;
import f.i.d.l.d_2;

import h.a.b.c_2;
import h.a.b.j_2;

import io.smooch.core.Settings;
import io.smooch.core.Smooch;
import io.smooch.core.SmoochCallback;

import app.core.di.AppModule;
import app.core.di.ApplicationComponent;
import app.core.di.DaggerAppComponent;

public class TorsatiaApplication extends Application {
    public ApplicationComponent appComponent;
    /**
     * Null until onCreate runs.
     */
    public static TorsatiaApplication instance;

    /**
     * Returns null until onCreate has built the component. DiscoFCMService.onCreate depends on it
     * being set.
     */
    public ApplicationComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        a_2.b(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Create general notification channel
        DiscoFCMService.ChannelType generalChannel = DiscoFCMService.ChannelType.GENERAL;
        // Channels exist only from API 26. Creating GENERAL at startup ensures the channel id used
        // by DiscoFCMService exists before any notification is posted.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = getString(generalChannel.getChannelName());
            String channelDescription = getString(generalChannel.getChannelDescription());
            NotificationChannel channel = new NotificationChannel(generalChannel.getChannelId(), channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        // initialize Facebook
        FacebookSdk.sdkInitialize(this);
        h_2.a(this);

        c_2.E = true;
        c_2.G = c_2.f_2.USE_DEFAULT;
        c_2.a(this, !j_2.a(this), null);
        c_2 branch = c_2.D;

        f.g.f0.e.j_2.a_2 pipelineConfigBuilder = f.g.f0.e.j_2.a(this);
        pipelineConfigBuilder.f = true;
        b_2.a(this, new f.g.f0.e.j_2(pipelineConfigBuilder, null));

        // initialize smooch
        Smooch.init(this, new Settings("YOUR_SMOOCH_APP_ID"), new SmoochCallback() {
            @Override
            public void run(final Response response) {
            }
        });

        h.c.a0.a_2.a = d_2.a()::a;

        // Built last, after the SDKs are set up. Any call to getAppComponent() before this point
        // returns null.
        appComponent = new DaggerAppComponent.Builder()
                .appModule(new AppModule(this))
                .build();
    }
}
