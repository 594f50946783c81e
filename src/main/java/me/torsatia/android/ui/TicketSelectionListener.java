package me.torsatia.android.ui;

import me.torsatia.android.ui.views.TicketPurchaseLineItemView;
import me.torsatia.lib.api.Ticket;

/**
 * Ties one ticket row to the selection: the row writes its quantity for ticket into controller's
 * ticketCounts.
 */
public class TicketSelectionListener implements TicketPurchaseLineItemView.TicketQuantityListener {
  public final TicketSelectionController controller;
  public final Ticket ticket;

  public TicketSelectionListener(TicketSelectionController controller, Ticket ticket) {
    this.controller = controller;
    this.ticket = ticket;
  }
}
