/*
 * Connects a TableDetailsView to its layout: each of its eight fields receives the view with the
 * matching id, cast to TextView or LinearLayout. unbind drops the target reference first, so a
 * second call throws, and then nulls every field.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class TableDetailsView_ViewBinding implements Unbinder {
  public TableDetailsView target;

  public TableDetailsView_ViewBinding(TableDetailsView target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, and the quoted text names the field in
    // that error message.
    target.tableTypeText = Utils.findRequiredViewAsType(source, R.id.table_type_tv, "field 'tableTypeText'", TextView.class);
    target.descriptionLabel = Utils.findRequiredViewAsType(source, R.id.table_description_label, "field 'descriptionLabel'", TextView.class);
    target.tableDescriptionText = Utils.findRequiredViewAsType(source, R.id.table_description_tv, "field 'tableDescriptionText'", TextView.class);
    target.minimumSpendLabel = Utils.findRequiredViewAsType(source, R.id.minimum_spend_label, "field 'minimumSpendLabel'", TextView.class);
    target.minSpendText = Utils.findRequiredViewAsType(source, R.id.min_spend_tv, "field 'minSpendText'", TextView.class);
    target.guestsLabel = Utils.findRequiredViewAsType(source, R.id.table_guests_label, "field 'guestsLabel'", TextView.class);
    target.numGuestsText = Utils.findRequiredViewAsType(source, R.id.guests_tv, "field 'numGuestsText'", TextView.class);
    // Must be a LinearLayout, since the details view adds price rows to it with LinearLayout
    // params.
    target.priceAdjustmentsContainer = Utils.findRequiredViewAsType(source, R.id.price_adjustments_container, "field 'priceAdjustmentsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TableDetailsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks the binding as spent before any field is touched.
    this.target = null;

    target.tableTypeText = null;
    target.descriptionLabel = null;
    target.tableDescriptionText = null;
    target.minimumSpendLabel = null;
    target.minSpendText = null;
    target.guestsLabel = null;
    target.numGuestsText = null;
    target.priceAdjustmentsContainer = null;
  }
}
