/*
 * Static helpers for Intent extras and Bundles: getParcelExtra reads back a Parceler-wrapped
 * object stored under a class's canonical name, and bundleOf builds a Bundle holding one string
 * entry.
 */
package me.torsatia.android.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import org.parceler.Parcels;

public class BundleUtils {
    /**
     * The Parceler-wrapped extra stored under cls's canonical name, unwrapped; null when absent.
     */
    public static Object getParcelExtra(Class<?> cls, Intent intent) {
        Parcelable extra = intent.getParcelableExtra(cls.getCanonicalName());
        return extra == null ? null : Parcels.unwrap(extra);
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
