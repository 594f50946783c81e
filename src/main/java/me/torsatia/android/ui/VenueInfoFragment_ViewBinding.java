/*
 * Looks up the eight views of a VenueInfoFragment's layout in the given root and stores them in
 * its fields; unbind sets them all back to null. Unbind may run only once, and a second call
 * throws IllegalStateException.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.TableExtraInfoView;

public class VenueInfoFragment_ViewBinding implements Unbinder {
  public VenueInfoFragment target;

  public VenueInfoFragment_ViewBinding(VenueInfoFragment target, View source) {
    this.target = target;

    // A typed lookup throws, naming the quoted field, when the ID is missing or the view found is
    // not of the given class.
    target.extraInfoView = Utils.findRequiredViewAsType(source, R.id.extra_info_view, "field 'extraInfoView'", TableExtraInfoView.class);
    target.clubDescription = Utils.findRequiredViewAsType(source, R.id.club_description, "field 'clubDescription'", TextView.class);
    // The container fields are plain Views, so they use the untyped lookup, which still throws if
    // the ID is missing.
    target.addressContainer = Utils.findRequiredView(source, R.id.address_container, "field 'addressContainer'");
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressText'", TextView.class);
    target.musicContainer = Utils.findRequiredView(source, R.id.music_container, "field 'musicContainer'");
    target.musicText = Utils.findRequiredViewAsType(source, R.id.music_tv, "field 'musicText'", TextView.class);
    target.dressCodeContainer = Utils.findRequiredView(source, R.id.dress_code_container, "field 'dressCodeContainer'");
    target.dressCodeText = Utils.findRequiredViewAsType(source, R.id.dress_code_tv, "field 'dressCodeText'", TextView.class);
  }

  @Override
  public void unbind() {
    VenueInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.extraInfoView = null;
    target.clubDescription = null;
    target.addressContainer = null;
    target.addressText = null;
    target.musicContainer = null;
    target.musicText = null;
    target.dressCodeContainer = null;
    target.dressCodeText = null;
  }
}
