/*
 * Binds the receipt screen's views to fields of a TicketReceiptActivity, and clears them again, as
 * a ButterKnife Unbinder. The constructor looks up each view by id inside the given source view
 * and assigns it to the target, and unbind later nulls those same fields once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.ReceiptHeaderView;

public class TicketReceiptActivity_ViewBinding implements Unbinder {
    public TicketReceiptActivity target;

    public TicketReceiptActivity_ViewBinding(TicketReceiptActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is not found or the view has another type, and
        // the quoted field name goes into that error message.
        target.receiptHeaderView = Utils.findRequiredViewAsType(source, R.id.receipt_header, "field 'receiptHeaderView'", ReceiptHeaderView.class);
        target.ticketsContainer = Utils.findRequiredViewAsType(source, R.id.tickets_container, "field 'ticketsContainer'", LinearLayout.class);
        target.adjustmentsContainer = Utils.findRequiredViewAsType(source, R.id.adjustments_container, "field 'adjustmentsContainer'", LinearLayout.class);
        target.totalPriceText = Utils.findRequiredViewAsType(source, R.id.ticket_total_price, "field 'totalPriceText'", TextView.class);
        target.termsText = Utils.findRequiredViewAsType(source, R.id.ticket_terms_box, "field 'termsText'", TextView.class);
        target.ticketButton = Utils.findRequiredViewAsType(source, R.id.ticket_show_button, "field 'ticketButton'", Button.class);
        // progressContainer uses findRequiredView with no type, so it is kept as a plain View.
        target.progressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
    }

    @Override
    public void unbind() {
        TicketReceiptActivity target = this.target;
        // The first unbind nulls target, so any second call fails here instead of clearing fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.receiptHeaderView = null;
        target.ticketsContainer = null;
        target.adjustmentsContainer = null;
        target.totalPriceText = null;
        target.termsText = null;
        target.ticketButton = null;
        target.progressContainer = null;
    }
}
