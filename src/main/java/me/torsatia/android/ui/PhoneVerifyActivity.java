/*
 * Hosts a PhoneVerifyFragment in BaseActivity's fragment shell. newIntent wraps an Event with
 * Parceler under the Event class's canonical name. onCreate reads it back through BundleUtils
 * before calling the base onCreate.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.torsatia.lib.api.Event;

import org.parceler.Parcels;

public class PhoneVerifyActivity extends BaseActivity {
    public static Intent newIntent(Context context, Event event) {
        Intent intent = new Intent(context, PhoneVerifyActivity.class);
        // The extra's key is the class's canonical name, so any code that reads the event back
        // must look it up by Event.class.
        intent.putExtra(Event.class.getCanonicalName(), Parcels.wrap(event));
        return intent;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        Event event = (Event) me.torsatia.android.util.BundleUtils.getParcelExtra(Event.class, getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override public Fragment createFragment() {
        // Created with no arguments, so the event is not passed on to the fragment.
        return new PhoneVerifyFragment();
    }

    @Override public String getFragmentTag() {
        return "PhoneVerifyFragment";
    }
}
