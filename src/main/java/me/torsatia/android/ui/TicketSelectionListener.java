package me.torsatia.android.ui;

import me.torsatia.android.ui.views.TicketPurchaseLineItemView;
import me.torsatia.lib.api.Ticket;

/**
 * Ties one ticket row to the selection: the row writes its quantity for val$a into this$0's
 * ticketCounts.
 */
public class TicketSelectionListener implements TicketPurchaseLineItemView.TicketQuantityListener {
  public final TicketSelectionController this$0;
  public final Ticket val$a;

  public TicketSelectionListener(TicketSelectionController controller, Ticket ticket) {
    this.this$0 = controller;
    this.val$a = ticket;
  }
}
