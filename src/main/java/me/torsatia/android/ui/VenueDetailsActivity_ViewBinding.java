/*
 * Looks up the ten views of a VenueDetailsActivity's layout inside a given root view and stores
 * each in the activity's matching field, then clears those fields on unbind. The constructor does
 * every lookup at once, so the root must already hold the inflated layout. The binding keeps the
 * activity only until unbind runs, and a second unbind fails.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import me.torsatia.R;
import me.torsatia.android.ui.views.VenueBadgeView;
import me.torsatia.android.ui.views.VenueInfoOverlayView;

public class VenueDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this as its sign that the bindings were already cleared.
   */
  public VenueDetailsActivity target;

  public VenueDetailsActivity_ViewBinding(VenueDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the ID is absent from
    // the root or the view has another type, so all ten IDs must exist in the layout.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.topGradient = Utils.findRequiredViewAsType(source, R.id.top_gradient, "field 'topGradient'", ImageView.class);
    target.sliderContainer = Utils.findRequiredViewAsType(source, R.id.club_detail_image_scroller_container, "field 'sliderContainer'", FrameLayout.class);
    target.singleClubImage = Utils.findRequiredViewAsType(source, R.id.club_image, "field 'singleClubImage'", SimpleDraweeView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.badgeView = Utils.findRequiredViewAsType(source, R.id.new_badge_tv, "field 'badgeView'", VenueBadgeView.class);
    target.venueInfoOverlayView = Utils.findRequiredViewAsType(source, R.id.venue_info, "field 'venueInfoOverlayView'", VenueInfoOverlayView.class);
  }

  @Override
  public void unbind() {
    VenueDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated unbind throws at the
    // check above instead of clearing twice.
    this.target = null;

    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.progress = null;
    target.topGradient = null;
    target.sliderContainer = null;
    target.singleClubImage = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.badgeView = null;
    target.venueInfoOverlayView = null;
  }
}
