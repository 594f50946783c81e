/*
 * Wires the location row's touch mask to the holder's itemClicked through a debouncing click
 * listener. The mask is kept so unbind can remove that listener. No view fields are filled on the
 * holder, and unbind may run only once.
 */
package me.torsatia.android.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public final class CitySelectionActivity$CityAdapter$FindClosestCityVH_ViewBinding implements Unbinder
{
  public CitySelectionActivity.CityAdapter.FindClosestCityVH target;
  public View touchMask;
  
  public CitySelectionActivity$CityAdapter$FindClosestCityVH_ViewBinding(final CitySelectionActivity.CityAdapter.FindClosestCityVH target, View source)
  {
    this.target = target;
    source = Utils.findRequiredView(source, R.id.touch_mask, "method 'itemClicked'");
    this.touchMask = source;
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
    CitySelectionActivity.CityAdapter.FindClosestCityVH target = this.target;
    // This follows the same one-shot rule as the other bindings, with the null case handled last,
    // where it throws.
    if (target != null)
    {
      this.target = null;
      this.touchMask.setOnClickListener(null);
      this.touchMask = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
