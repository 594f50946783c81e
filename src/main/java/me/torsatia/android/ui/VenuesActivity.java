/*
 * Opens a titled venue list. The intent carries a title, a data URL and filters; onCreate copies
 * them out, flattens the app bar's shadow and sets the title, and createFragment passes the URL
 * and filters on to a new VenuesFragment.
 */
package me.torsatia.android.ui;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;


import me.torsatia.lib.api.Filters;

import org.parceler.Parcels;

public class VenuesActivity extends BaseActivity {

    public String dataUrl;
    public Filters filters;

    public static Intent createIntent(final Context context, final String title,
                                      final String dataUrl, final Filters filters) {
        final Intent intent = new Intent(context, VenuesActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_data_url", dataUrl);
        intent.putExtra(Filters.class.getCanonicalName(), Parcels.wrap(filters));
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so dataUrl and filters are set before anything
        // the base onCreate runs.
        filters = (Filters) me.torsatia.android.util.BundleUtils.getParcelExtra(Filters.class, getIntent());
        dataUrl = getIntent().getStringExtra("extra_data_url");
        final String title = getIntent().getStringExtra("extra_title");

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final StateListAnimator stateListAnimator = new StateListAnimator();
            // An empty state set matches every state, so the app bar's elevation is held at 0
            // whatever its state; StateListAnimator needs API 21, hence the version check.
            stateListAnimator.addState(new int[0],
                    ObjectAnimator.ofFloat(appBarLayout, "elevation", 0));
            appBarLayout.setStateListAnimator(stateListAnimator);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public String getFragmentTag() {
        return "VenuesListFragment";
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment = new VenuesFragment();
        // The fragment gets the same keys the intent used: extra_data_url for the URL and the
        // Filters canonical name for the Parceler-wrapped filters.
        Bundle bundle = me.torsatia.android.util.BundleUtils.bundleOf("extra_data_url", dataUrl);
        bundle.putParcelable(Filters.class.getCanonicalName(), Parcels.wrap(filters));
        fragment.setArguments(bundle);
        return fragment;
    }
}
