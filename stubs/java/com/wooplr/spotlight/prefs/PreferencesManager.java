// Stand-in for the Spotlight library (com.wooplr:spotlight), which the registry does not serve:
// the set of spotlight names already shown, kept in SharedPreferences.
package com.wooplr.spotlight.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferencesManager {
    static final String PREFS = "spotlight_prefs";
    static final String KEY_SHOWN = "shown_spotlights";

    private final SharedPreferences prefs;

    public PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Marks the spotlight with this name as shown, so it is not displayed again. */
    public void setDisplayed(String name) {
        Set<String> shown = new HashSet<>(prefs.getStringSet(KEY_SHOWN, new HashSet<>()));
        shown.add(name);
        prefs.edit().putStringSet(KEY_SHOWN, shown).apply();
    }

    public boolean isDisplayed(String name) {
        return prefs.getStringSet(KEY_SHOWN, new HashSet<>()).contains(name);
    }

    /** Forgets every shown spotlight. */
    public void resetAll() {
        prefs.edit().remove(KEY_SHOWN).apply();
    }
}
