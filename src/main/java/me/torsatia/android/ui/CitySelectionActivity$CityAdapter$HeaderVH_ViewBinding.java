/*
 * Fills the header holder's single label from the row view, failing if the id is missing or is not
 * a TextView. unbind clears that label and the stored target, and a second unbind throws.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public final class CitySelectionActivity$CityAdapter$HeaderVH_ViewBinding implements Unbinder
{
  public CitySelectionActivity.CityAdapter.HeaderVH target;
  
  public CitySelectionActivity$CityAdapter$HeaderVH_ViewBinding(CitySelectionActivity.CityAdapter.HeaderVH target, View source)
  {
    this.target = target;
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_name_tv, "field 'headerText'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    CitySelectionActivity.CityAdapter.HeaderVH target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.headerText = null;
  }
}
