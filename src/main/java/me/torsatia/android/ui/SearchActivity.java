/*
 * Gives BaseActivity a SearchFragment with empty arguments and the tag SearchFragment. As the
 * SearchListener it hides the action bar while search is active and shows it again when search
 * ends.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.torsatia.android.ui.BaseActivity;
import me.torsatia.android.ui.SearchListener;

public class SearchActivity extends BaseActivity implements SearchListener {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        return intent;
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment = new SearchFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return "SearchFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setSearchActive(boolean expand) {
        // Both branches do nothing when the activity has no action bar.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if ( expand ) {
            if ( actionBar != null ) {
                actionBar.hide();
            }
        }
        else {
            if ( actionBar != null ) {
                actionBar.show();
            }
        }
    }

}
