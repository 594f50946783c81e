/*
 * Fills the seven view fields of VenueInfoView from a source view and empties them on unbind. Each
 * lookup is required and checked against its class, so a layout lacking any of these ids fails
 * immediately. The target is nulled before the fields are released, making a repeated unbind throw
 * IllegalStateException.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class VenueInfoView_ViewBinding implements Unbinder {
  public VenueInfoView target;

  public VenueInfoView_ViewBinding(VenueInfoView target, View source) {
    this.target = target;

    // logoImage must be a SimpleDraweeView because bind loads the venue logo into it with the
    // Fresco image helper.
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logoImage'", SimpleDraweeView.class);
    target.clubName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'clubName'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.price_level_tv, "field 'priceText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressText'", TextView.class);
    target.addressTextTwo = Utils.findRequiredViewAsType(source, R.id.address_two_tv, "field 'addressTextTwo'", TextView.class);
    // mainLayout is the view that receives the card's click listener in bind.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.distanceText = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'distanceText'", TextView.class);
  }

  @Override
  public void unbind() {
    VenueInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line the binding holds no reference to the card.
    this.target = null;

    target.logoImage = null;
    target.clubName = null;
    target.priceText = null;
    target.addressText = null;
    target.addressTextTwo = null;
    target.mainLayout = null;
    target.distanceText = null;
  }
}
