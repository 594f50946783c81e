/*
 * Supplies BaseActivity with a ProfileFragment and the tag "ProfileFragment" through the
 * overridden hooks. The launching intent carries no extras.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class MyProfileActivity extends BaseActivity {

	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, MyProfileActivity.class);
		return intent;
	}

	@Override public Fragment createFragment() {
		Fragment frag = new ProfileFragment();
		// The arguments bundle is empty, so the fragment receives no parameters from here.
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public String getFragmentTag() {
		return "ProfileFragment";
	}
}
