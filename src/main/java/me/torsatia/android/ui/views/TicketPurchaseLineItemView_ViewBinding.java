/*
 * Binds the six child views of TicketPurchaseLineItemView, each checked for its class, and clears
 * them on unbind. Nulling target before the fields makes a second unbind throw rather than repeat
 * the work.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class TicketPurchaseLineItemView_ViewBinding implements Unbinder {
  public TicketPurchaseLineItemView target;

  public TicketPurchaseLineItemView_ViewBinding(TicketPurchaseLineItemView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.ticket_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.unitPrice = Utils.findRequiredViewAsType(source, R.id.unit_price, "field 'unitPrice'", TextView.class);
    // numTickets must be a NumView, because setTicket calls its cap, number and callback methods.
    target.numTickets = Utils.findRequiredViewAsType(source, R.id.num_view, "field 'numTickets'", NumView.class);
    target.ticketStatus = Utils.findRequiredViewAsType(source, R.id.ticket_status, "field 'ticketStatus'", TextView.class);
    target.salesStatus = Utils.findRequiredViewAsType(source, R.id.sale_status, "field 'salesStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local before it is cleared, so the fields below are still nulled on
    // the right object.
    TicketPurchaseLineItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.unitPrice = null;
    target.numTickets = null;
    target.ticketStatus = null;
    target.salesStatus = null;
  }
}
