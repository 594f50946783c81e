// Stand-in for the Spotlight library (com.wooplr:spotlight), which the registry does not serve:
// resetting forgets which spotlights were shown.
package com.wooplr.spotlight.utils;

import android.content.Context;

import com.wooplr.spotlight.prefs.PreferencesManager;

public class SpotlightSequence {
    public static void resetSpotlights(Context context) {
        new PreferencesManager(context).resetAll();
    }
}
