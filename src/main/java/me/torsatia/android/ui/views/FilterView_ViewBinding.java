/*
 * Binds the container and two labels of a FilterView by id and nulls them on unbind. A missing id
 * throws while the binding is built, and a repeated unbind throws.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class FilterView_ViewBinding implements Unbinder {
  public FilterView target;

  public FilterView_ViewBinding(FilterView target, View source) {
    this.target = target;

    // The container is stored as a plain View, so any view type with this id is accepted.
    target.mainContainer = Utils.findRequiredView(source, R.id.filter_btn_container, "field 'mainContainer'");
    target.filterButtonText = Utils.findRequiredViewAsType(source, R.id.filter_btn_tv, "field 'filterButtonText'", TextView.class);
    target.filterButtonDummy = Utils.findRequiredViewAsType(source, R.id.filter_btn_dummy, "field 'filterButtonDummy'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.filterButtonText = null;
    target.filterButtonDummy = null;
  }
}
