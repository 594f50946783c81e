/*
 * Stores the EditText from a TableAdditionalInfoView's layout in its additionalInfo field,
 * throwing if the id is absent or the view is not an EditText; unbind clears the field and throws
 * if run twice.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class TableAdditionalInfoView_ViewBinding implements Unbinder {
  public TableAdditionalInfoView target;

  public TableAdditionalInfoView_ViewBinding(TableAdditionalInfoView target, View source) {
    this.target = target;

    target.additionalInfo = Utils.findRequiredViewAsType(source, R.id.additional_info, "field 'additionalInfo'", EditText.class);
  }

  @Override
  public void unbind() {
    TableAdditionalInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.additionalInfo = null;
  }
}
