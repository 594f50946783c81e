/*
 * Fills NumPeopleView's five view fields from its inflated layout by id and type, and nulls them
 * on unbind.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class NumPeopleView_ViewBinding implements Unbinder {
  public NumPeopleView target;

  public NumPeopleView_ViewBinding(NumPeopleView target, View source) {
    this.target = target;

    // Each required lookup throws when its id is missing or the view is not of the named class,
    // including the custom NumView at num_view. A layout change therefore breaks binding at once
    // rather than at first use.
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
    target.subTitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subTitleText'", TextView.class);
    target.numView = Utils.findRequiredViewAsType(source, R.id.num_view, "field 'numView'", NumView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleText'", TextView.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'leftIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    NumPeopleView target = this.target;
    // Clearing target first means a repeated unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.subTitleText = null;
    target.numView = null;
    target.titleText = null;
    target.leftIcon = null;
  }
}
