/*
 * Hosts an EventsFragment configured from the intent's title, data url and filters. onCreate
 * copies the extras into fields before super.onCreate, so createFragment has them whenever the
 * base class calls it. It then flattens the app bar and sets the title.
 */
package me.torsatia.android.ui;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.torsatia.android.ui.BaseActivity;

import me.torsatia.lib.api.Filters;

import org.parceler.Parcels;

public class EventsActivity extends BaseActivity {
    public Filters filters;
    public String dataUrl;

    public static Intent createIntent(Context context, String extraTitle, String dataUrl, Filters filters) {
        Intent intent = new Intent(context, EventsActivity.class);
        intent.putExtra("extra_title", extraTitle);
        intent.putExtra("extra_data_url", dataUrl);
        intent.putExtra(Filters.class.getCanonicalName(), Parcels.wrap(filters));
        return intent;
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment = new EventsFragment();
        // The fragment gets the same keys the intent used: the url under "extra_data_url" and the
        // filters rewrapped under Filters' canonical name.
        Bundle bundle = me.torsatia.android.util.BundleUtils.bundleOf("extra_data_url", dataUrl);
        bundle.putParcelable(Filters.class.getCanonicalName(), Parcels.wrap(filters));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        filters = (Filters) me.torsatia.android.util.BundleUtils.getParcelExtra(Filters.class, getIntent());
        dataUrl = getIntent().getStringExtra("extra_data_url");
        String extraTitle = getIntent().getStringExtra("extra_title");
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // One animator on the empty state set matches every state, so the app bar keeps zero
            // elevation whatever its state. The API check is needed because StateListAnimator
            // exists only from Lollipop.
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(new int[]{}, ObjectAnimator.ofFloat(appBarLayout, "elevation", 0f));
            appBarLayout.setStateListAnimator(stateListAnimator);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(extraTitle);
        }
    }

    @Override
    public String getFragmentTag() {
        return "EventsFragment";
    }
}
