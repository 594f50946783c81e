/*
 * Binds a single-city row holder by filling its name label and new-badge fields. Clicks on the
 * row's touch mask go to the holder's itemClicked through a debouncing listener. The mask view is
 * kept so unbind can detach that listener. unbind clears everything and refuses a second call.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public final class CitySelectionActivity$CityAdapter$CityVH_ViewBinding implements Unbinder
{
  public CitySelectionActivity.CityAdapter.CityVH target;
  public View touchMask;
  
  public CitySelectionActivity$CityAdapter$CityVH_ViewBinding(final CitySelectionActivity.CityAdapter.CityVH target, View source)
  {
    this.target = target;
    target.cityNameText = Utils.findRequiredViewAsType(source, R.id.city_name_tv, "field 'cityNameText'", TextView.class);
    target.newBadge = Utils.findRequiredViewAsType(source, R.id.new_badge_tv, "field 'newBadge'", TextView.class);
    source = Utils.findRequiredView(source, R.id.touch_mask, "method 'itemClicked'");
    this.touchMask = source;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // selects the city only once.
    source.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.itemClicked();
      }
    });
  }
  
  @Override
  public void unbind()
  {
    CitySelectionActivity.CityAdapter.CityVH target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.cityNameText = null;
    target.newBadge = null;
    // Detaching the listener drops its reference to the holder, whose fields are already cleared.
    this.touchMask.setOnClickListener(null);
    this.touchMask = null;
  }
}
