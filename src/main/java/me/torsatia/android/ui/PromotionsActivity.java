/*
 * Hosts a PromotionsFragment through BaseActivity, giving it an empty arguments Bundle and a tag
 * equal to the fragment's simple class name, and adds no behavior of its own.
 */
package me.torsatia.android.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.torsatia.android.ui.BaseActivity;

public class PromotionsActivity extends BaseActivity {

    @Override
    public String getFragmentTag() {
        return PromotionsFragment.class.getSimpleName();
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment = new PromotionsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
