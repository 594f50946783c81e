/*
 * Opened through createIntent; the two overrides supply a new FriendsFragment and its tag, and the
 * activity itself keeps no state.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Hosts a single FriendsFragment, tagged by its simple class name.
 */
public class FriendsActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, FriendsActivity.class);
    }

    @Override
    public String getFragmentTag() {
        return FriendsFragment.class.getSimpleName();
    }

    @Override
    public Fragment createFragment() {
        return new FriendsFragment();
    }
}
