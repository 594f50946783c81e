/*
 * Connects GuestListReceiptActivity's fields to the views of its inflated layout and wires the
 * cancel button's clicks to cancelClicked; unbind reverses all of it. Each lookup uses
 * ButterKnife's required-view helpers, which throw an exception naming the field when the id is
 * missing from the layout.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.ReceiptHeaderView;

public class GuestListReceiptActivity_ViewBinding implements Unbinder {
  public GuestListReceiptActivity target;

  /**
   * Kept separately so that unbind can still clear the click listener after the activity's field
   * has been nulled.
   */
  public View cancelButton;

  public GuestListReceiptActivity_ViewBinding(final GuestListReceiptActivity target, View source) {
    this.target = target;

    View view;
    // The description strings appear only in the error raised when a view is missing or has the
    // wrong type.
    target.receiptHeaderView = Utils.findRequiredViewAsType(source, R.id.receipt_header, "field 'receiptHeaderView'", ReceiptHeaderView.class);
    target.benefitText = Utils.findRequiredViewAsType(source, R.id.benefit_tv, "field 'benefitText'", TextView.class);
    target.benefitContainer = Utils.findRequiredViewAsType(source, R.id.benefit_container, "field 'benefitContainer'", LinearLayout.class);
    target.addtlGuestsContainer = Utils.findRequiredViewAsType(source, R.id.additional_guests_container, "field 'addtlGuestsContainer'", LinearLayout.class);
    target.numGuestsText = Utils.findRequiredViewAsType(source, R.id.num_people_tv, "field 'numGuestsText'", TextView.class);
    target.mInstructionsField = Utils.findRequiredViewAsType(source, R.id.guestlist_explanation, "field 'mInstructionsField'", TextView.class);
    target.mArriveByWidgetStub = Utils.findRequiredViewAsType(source, R.id.arrive_by_container_stub, "field 'mArriveByWidgetStub'", ViewStub.class);
    target.numGuestsSpinner = Utils.findRequiredViewAsType(source, R.id.num_guests_spinner, "field 'numGuestsSpinner'", Spinner.class);
    target.numGuestsProgress = Utils.findRequiredViewAsType(source, R.id.num_guests_progress, "field 'numGuestsProgress'", ProgressBar.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'cancelClicked'");
    target.cancelBtn = view;
    cancelButton = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap
    // opens only one cancel dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClicked();
      }
    });
  }

  /**
   * May run only once: clearing target first makes a second call throw instead of touching the
   * fields again. The views are nulled and the listener is removed so the binding keeps no
   * reference into the layout.
   */
  @Override
  public void unbind() {
    GuestListReceiptActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiptHeaderView = null;
    target.benefitText = null;
    target.benefitContainer = null;
    target.addtlGuestsContainer = null;
    target.numGuestsText = null;
    target.mInstructionsField = null;
    target.mArriveByWidgetStub = null;
    target.numGuestsSpinner = null;
    target.numGuestsProgress = null;
    target.progressContainer = null;
    target.cancelBtn = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
