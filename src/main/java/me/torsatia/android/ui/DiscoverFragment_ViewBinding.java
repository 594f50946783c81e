/*
 * Copies views found by id under a root view into DiscoverFragment's fields, and clears them again
 * later. The constructor fills five fields and casts three of them to concrete widget types.
 * Butter Knife's required lookups throw when an id is missing and name the field in the message.
 * unbind drops its own target first and then nulls the same five fields, so each binding can be
 * unbound once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class DiscoverFragment_ViewBinding implements Unbinder {

    public DiscoverFragment target;

    public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
        this.target = target;

        target.discoverScrollview = Utils.findRequiredViewAsType(source, R.id.discover_scrollview,
                "field 'discoverScrollview'", NestedScrollView.class);
        target.discoverContainer = Utils.findRequiredViewAsType(source, R.id.discover_list, "field 'discoverContainer'",
                LinearLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout,
                "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
        target.emptyRetryContainer = Utils.findRequiredView(source, R.id.empty_retry_container,
                "field 'emptyRetryContainer'");
    }

    @Override
    public void unbind() {
        DiscoverFragment target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of quietly
        // doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.discoverScrollview = null;
        target.discoverContainer = null;
        target.swipeRefreshLayout = null;
        target.emptyContainer = null;
        target.emptyRetryContainer = null;
    }
}
