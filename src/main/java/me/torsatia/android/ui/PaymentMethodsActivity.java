/*
 * Hosts a PaymentMethodsFragment in BaseActivity's fragment shell, supplying only the fragment and
 * its tag; onCreate adds nothing to the base setup.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.torsatia.android.ui.BaseActivity;
import me.torsatia.android.ui.PaymentMethodsFragment;

public class PaymentMethodsActivity extends BaseActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, PaymentMethodsActivity.class);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public Fragment createFragment() {
        Fragment fragment = new PaymentMethodsFragment();
        // An empty bundle, so the fragment starts with no arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public String getFragmentTag() {
        return "PaymentMethodsFragment";
    }
}
