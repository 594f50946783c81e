/*
 * Binds ArtistDetailsActivity's tabLayout and viewPager fields to their views in the source
 * layout, and nulls them again in unbind(). Both lookups are required and type-checked, so the
 * layout must hold a TabLayout at tab_layout and a ViewPager at viewpager. A second unbind()
 * throws because the target is cleared first.
 */
package me.torsatia.android.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import me.torsatia.R;

public class ArtistDetailsActivity_ViewBinding implements Unbinder {
  public ArtistDetailsActivity target;

  public ArtistDetailsActivity_ViewBinding(ArtistDetailsActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ArtistDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
