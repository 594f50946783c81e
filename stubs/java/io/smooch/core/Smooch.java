// Stand-in for the Smooch chat SDK (not served; a chat service): init keeps the settings and
// answers at once; there is no chat server behind it.
package io.smooch.core;

import android.app.Application;

public class Smooch {
    private static Settings settings;

    public static void init(Application application, Settings settings, SmoochCallback callback) {
        Smooch.settings = settings;
        if (callback != null) {
            callback.run(new SmoochCallback.Response(200));
        }
    }

    public static Settings getSettings() {
        return settings;
    }
}
