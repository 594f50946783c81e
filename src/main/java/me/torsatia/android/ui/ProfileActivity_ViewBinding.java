/*
 * Binds ProfileActivity's seven view fields to views found by id in the source view, throwing if
 * any is missing or has the wrong type, and nulls them all again in unbind. The target reference
 * is cleared before the fields, so unbind works once and a second call throws
 * IllegalStateException. Each lookup passes a description naming the field, which appears in the
 * exception message when that view is absent, so every id used here must exist in the activity's
 * layout.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import me.torsatia.R;

public class ProfileActivity_ViewBinding implements Unbinder {
    public ProfileActivity target;

    /**
     * Lookups run in field order, so the first missing id stops binding and leaves the later
     * fields unset.
     */
    public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", SimpleDraweeView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.profileProgress = Utils.findRequiredViewAsType(source, R.id.profile_progress, "field 'profileProgress'", ProgressBar.class);
        target.attributesRecycler = Utils.findRequiredViewAsType(source, R.id.attributes_rv, "field 'attributesRecycler'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind every view field is null, so any later access to them in ProfileActivity
        // throws NullPointerException.
        target.toolbar = null;
        target.toolbarLayout = null;
        target.profileImage = null;
        target.progressBar = null;
        target.profileProgress = null;
        target.attributesRecycler = null;
        target.swipeRefresh = null;
    }
}
