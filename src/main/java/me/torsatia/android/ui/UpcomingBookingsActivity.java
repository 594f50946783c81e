/*
 * Shows upcoming bookings by hosting an UpcomingBookingsFragment under the my-bookings title. When
 * the fragment's listener asks for sign-in, the activity simply goes back through onBackPressed.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import me.torsatia.R;

public class UpcomingBookingsActivity extends BaseActivity implements BookingsFragment.Listener {
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, UpcomingBookingsActivity.class);
        return intent;
    }

    @Override
    public Fragment createFragment() {
        UpcomingBookingsFragment fragment = new UpcomingBookingsFragment();
        // The fragment gets an empty arguments bundle, so it needs no extras from the intent.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSignInRequested() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after super.onCreate, and only when an action bar is present.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.nav_my_bookings);
        }
    }

    @Override
    public String getFragmentTag() {
        return "BookingsFrag";
    }
}
