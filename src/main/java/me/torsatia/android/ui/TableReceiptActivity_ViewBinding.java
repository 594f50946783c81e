/*
 * Connects TableReceiptActivity's view fields to views in a source layout by id, and clears them
 * again on unbind. Each lookup goes through ButterKnife's required-view helpers, so a missing view
 * or one of the wrong type fails at construction, and the quoted field name appears in the error
 * message.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.ReceiptHeaderView;
import me.torsatia.android.ui.views.TableExtraInfoView;

public class TableReceiptActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  public TableReceiptActivity target;

  /**
   * The source view must already contain the inflated layout; the typed lookups also cast each
   * view to its field's class.
   */
  public TableReceiptActivity_ViewBinding(TableReceiptActivity target, View source) {
    this.target = target;

    target.receiptHeaderView = Utils.findRequiredViewAsType(source, R.id.receipt_header, "field 'receiptHeaderView'", ReceiptHeaderView.class);
    target.mTableTitle = Utils.findRequiredViewAsType(source, R.id.table_title_field, "field 'mTableTitle'", TextView.class);
    target.tableDescriptionText = Utils.findRequiredViewAsType(source, R.id.table_details_tv, "field 'tableDescriptionText'", TextView.class);
    target.minimumContainer = Utils.findRequiredView(source, R.id.minimum_container, "field 'minimumContainer'");
    target.mTableMinimumPrice = Utils.findRequiredViewAsType(source, R.id.table_minimum_price, "field 'mTableMinimumPrice'", TextView.class);
    target.numGuestsContainer = Utils.findRequiredView(source, R.id.num_guests_container, "field 'numGuestsContainer'");
    target.mNumberGuests = Utils.findRequiredViewAsType(source, R.id.total_number_guests, "field 'mNumberGuests'", TextView.class);
    target.statusContainer = Utils.findRequiredView(source, R.id.status_container, "field 'statusContainer'");
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.cancelButton = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelButton'");
    target.skinnyDivider = Utils.findRequiredView(source, R.id.skinny_divider_line, "field 'skinnyDivider'");
    target.extraInfoView = Utils.findRequiredViewAsType(source, R.id.extra_info_view, "field 'extraInfoView'", TableExtraInfoView.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.the_toolbar, "field 'toolbar'", Toolbar.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null. Each field is set
   * to null so the activity no longer holds references to the views.
   */
  @Override
  public void unbind() {
    TableReceiptActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiptHeaderView = null;
    target.mTableTitle = null;
    target.tableDescriptionText = null;
    target.minimumContainer = null;
    target.mTableMinimumPrice = null;
    target.numGuestsContainer = null;
    target.mNumberGuests = null;
    target.statusContainer = null;
    target.mStatus = null;
    target.mDescription = null;
    target.cancelButton = null;
    target.skinnyDivider = null;
    target.extraInfoView = null;
    target.progressContainer = null;
    target.toolbar = null;
  }
}
