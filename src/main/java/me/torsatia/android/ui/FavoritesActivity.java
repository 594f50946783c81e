/*
 * Hosts the favorites list: the base activity takes the screen's fragment from createFragment,
 * here a favorites fragment with an empty argument bundle.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.torsatia.R;

public class FavoritesActivity extends BaseActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, FavoritesActivity.class);
    }

    @Override public Fragment createFragment() {
        Fragment f = new FavoritesFragment();
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public String getFragmentTag() {
        return "DiscoverFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set only when the activity has an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.nav_favorites);
        }
    }
}
