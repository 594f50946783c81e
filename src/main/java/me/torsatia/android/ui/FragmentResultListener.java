package me.torsatia.android.ui;

import android.content.Intent;

/**
 * A host that takes the result of its fragment.
 */
public interface FragmentResultListener {
    void onResult(Intent data);
}
