package me.torsatia.android;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of TorsatiaApplication: Fresco's native loader has no native
 * library folder here, so it runs in test mode; everything else is the app's own start.
 */
public class TestTorsatiaApplication extends TorsatiaApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
