/*
 * Hosts a PastBookingsFragment in BaseActivity's fragment shell, supplying the fragment, its tag
 * and the screen title. On Lollipop and later it replaces the app bar's state animator so the bar
 * stays flat. A sign-in request from the fragment is answered by passing an empty Intent to
 * handleIntent.
 */
package me.torsatia.android.ui;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.torsatia.R;

public class PastBookingsActivity extends BaseActivity implements BookingsFragment.Listener {
    public static Intent newIntent(Context cxt) {
        return new Intent(cxt, PastBookingsActivity.class);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StateListAnimator and view elevation exist only from Lollipop on, so older versions keep
        // the default app bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // An empty state set matches every state, so the elevation is driven to 0 whatever the
            // bar's state.
            stateListAnimator.addState(
                    new int[] {},
                    ObjectAnimator.ofFloat(appBarLayout, "elevation", 0));
            appBarLayout.setStateListAnimator(stateListAnimator);
        }

        // The action bar can be absent, in which case the title is skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.past_bookings_title));
        }
    }

    @Override public Fragment createFragment() {
        Fragment fragment = new PastBookingsFragment();
        // The fragment gets an empty argument bundle, with no filters passed.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public String getFragmentTag() {
        // The tag under which the base class registers the fragment.
        return "PastBookingsFrag";
    }

    @Override public void onSignInRequested() {
        Intent intent = new Intent();
        handleIntent(intent);
    }
}
