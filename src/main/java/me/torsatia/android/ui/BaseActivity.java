package me.torsatia.android.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import me.torsatia.R;

/**
 * An activity that shows one fragment under a toolbar. The fragment's results come back through
 * onResult.
 */
public abstract class BaseActivity extends AppActivity implements FragmentResultListener {
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;

    /** The fragment to show; null for a screen that sets its own content. */
    public Fragment createFragment() {
        return null;
    }

    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = createFragment();
        if (fragment == null) {
            return;
        }
        setContentView(R.layout.activity_fragment_host);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.the_toolbar);
        setSupportActionBar(toolbar);
        setBackButtonEnabled(true);
        if (getSupportFragmentManager().findFragmentByTag(getFragmentTag()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, getFragmentTag())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** Hands intent's data back as this screen's result and closes it. */
    public void handleIntent(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResult(Intent data) {
        handleIntent(data);
    }
}
