/*
 * Connects the three city slots of a triple-row holder to their views and releases them later. The
 * constructor looks up an image, a name label and a touch mask for each slot in the row view, so
 * the layout must contain all nine ids. unbind then clears the holder's fields and the stored
 * target. Each instance can be unbound only once, and a second call throws.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public final class CitySelectionActivity$CityAdapter$CityTripleVH_ViewBinding implements Unbinder
{
  public CitySelectionActivity.CityAdapter.CityTripleVH target;
  
  /**
   * The required lookups throw with the quoted field name in the message when an id is absent or
   * the view has the wrong type, rather than leaving a field null.
   */
  public CitySelectionActivity$CityAdapter$CityTripleVH_ViewBinding(CitySelectionActivity.CityAdapter.CityTripleVH target, View source)
  {
    this.target = target;
    target.cityImage1 = Utils.findRequiredViewAsType(source, R.id.city_image_1, "field 'cityImage1'", SimpleDraweeView.class);
    target.cityName1 = Utils.findRequiredViewAsType(source, R.id.city_name_1, "field 'cityName1'", TextView.class);
    target.cityTouchMask1 = Utils.findRequiredView(source, R.id.city_1_touch_mask, "field 'cityTouchMask1'");
    target.cityImage2 = Utils.findRequiredViewAsType(source, R.id.city_image_2, "field 'cityImage2'", SimpleDraweeView.class);
    target.cityName2 = Utils.findRequiredViewAsType(source, R.id.city_name_2, "field 'cityName2'", TextView.class);
    target.cityTouchMask2 = Utils.findRequiredView(source, R.id.city_2_touch_mask, "field 'cityTouchMask2'");
    target.cityImage3 = Utils.findRequiredViewAsType(source, R.id.city_image_3, "field 'cityImage3'", SimpleDraweeView.class);
    target.cityName3 = Utils.findRequiredViewAsType(source, R.id.city_name_3, "field 'cityName3'", TextView.class);
    target.cityTouchMask3 = Utils.findRequiredView(source, R.id.city_3_touch_mask, "field 'cityTouchMask3'");
  }
  
  @Override
  public void unbind()
  {
    CitySelectionActivity.CityAdapter.CityTripleVH target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The stored target is cleared first, so a second unbind fails the null check above instead of
    // running twice.
    this.target = null;
    target.cityImage1 = null;
    target.cityName1 = null;
    target.cityTouchMask1 = null;
    target.cityImage2 = null;
    target.cityName2 = null;
    target.cityTouchMask2 = null;
    target.cityImage3 = null;
    target.cityName3 = null;
    target.cityTouchMask3 = null;
  }
}
