/*
 * Shows one purchasable ticket: its name, an optional description, a US-dollar unit price, and
 * either a quantity picker or a status label. setTicket decides the state in a fixed order: a zero
 * cap means sold out, then not-yet-on-sale, then sales ended, otherwise on sale. Only in the
 * on-sale case does the picker get a cap and a change callback. That callback edits the
 * controller's ticketCounts map and re-enables the confirm button, so the listener must be set
 * before the user changes a quantity.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.torsatia.android.ui.TicketSelectionController;
import me.torsatia.android.ui.TicketSelectionListener;

import me.torsatia.R;
import me.torsatia.lib.api.Ticket;

public class TicketPurchaseLineItemView extends FrameLayout {
  @BindView(R.id.description) public TextView description;
  @BindView(R.id.num_view) public NumView numTickets;
  @BindView(R.id.ticket_title) public TextView title;
  @BindView(R.id.unit_price) public TextView unitPrice;
  @BindView(R.id.ticket_status) public TextView ticketStatus;
  @BindView(R.id.sale_status) public TextView salesStatus;

  public Ticket ticket;
  /**
   * Set through setListener and read only inside the quantity callback, which casts it to
   * TicketSelectionListener to reach the controller and ticket.
   */
  public TicketQuantityListener listener;

  public TicketPurchaseLineItemView(Context context)  {
    super(context);
    inflate(getContext(), R.layout.view_ticket_purchase_line, this);
    ButterKnife.bind(this);
  }

  public Ticket getTicket() {
    return ticket;
  }

  public void setListener(TicketQuantityListener listener) {
    this.listener = listener;
  }

  public void setQuantity(int quantity) {
    numTickets.setNumber(quantity);
  }

  public void setTicket(Ticket ticket) {
    this.ticket = ticket;

    title.setText(ticket.getName());
    // An empty or null description hides the field entirely rather than showing blank space.
    if (TextUtils.isEmpty(ticket.getDescription())) {
      description.setVisibility(GONE);
    } else {
      description.setText(ticket.getDescription());
    }
    // The price is always formatted in US currency regardless of device locale, so a price of 25
    // shows as "$25.00".
    unitPrice.setText(NumberFormat.getCurrencyInstance(Locale.US).format(ticket.getPrice()));

    // The picker cap defaults to 10, and a per-user limit can only lower it: a limit of 4 gives 4,
    // a limit of 25 gives 10, and a limit of 0 leads to the sold-out branch.
    int maxNumTickets = 10;
    if (ticket.getMaxPerUser() != null) {
      maxNumTickets = Math.min(ticket.getMaxPerUser(), 10);
    }

    if (maxNumTickets == 0) {
      ticketStatus.setVisibility(VISIBLE);
      ticketStatus.setText(R.string.sold_out);
      numTickets.setVisibility(INVISIBLE);
    } else {
      Date today = new Date();
      // Both date checks use the same "today" captured just above, so not-yet-on-sale and
      // sales-ended are judged against one instant.
      if (ticket.isNotYetOnSale(today)) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(ticket.getSalesStart().getUtcTime());
        String startDateString;
        // The minutes are dropped when the start falls on the hour, so a 9:00 PM start reads "June
        // 5 - 9 PM" while 9:30 reads "June 5 - 9:30 PM". The minute is read in the device's
        // default time zone.
        if (cal.get(Calendar.MINUTE) == 0) {
          startDateString = new SimpleDateFormat("MMMM d - h a", Locale.getDefault()).format(ticket.getSalesStart().getUtcTime());
        } else {
          startDateString = new SimpleDateFormat("MMMM d - h:mm a", Locale.getDefault()).format(ticket.getSalesStart().getUtcTime());
        }
        salesStatus.setText(getContext().getString(R.string.on_sale_starting_x, startDateString));
        salesStatus.setVisibility(VISIBLE);

        ticketStatus.setVisibility(VISIBLE);
        ticketStatus.setText(R.string.not_yet);

        numTickets.setVisibility(INVISIBLE);
      } else if (ticket.salesHaveEnded(today)) {
        ticketStatus.setVisibility(VISIBLE);
        ticketStatus.setText(R.string.sales_ended);
        numTickets.setVisibility(INVISIBLE);
      } else {
        ticketStatus.setVisibility(GONE);
        numTickets.setMaxNumber(maxNumTickets);
        // The picker gets a callback only in the on-sale branch; the other branches hide it with
        // INVISIBLE, which keeps its layout space.
        numTickets.setNumChangeListener(() -> {
          int quantity = numTickets.getNumber();
          TicketSelectionListener selectionListener = (TicketSelectionListener) listener;
          // A quantity of zero removes the ticket from the selection
          if (quantity == 0) {
            selectionListener.controller.ticketCounts.remove(selectionListener.ticket);
          } else {
            selectionListener.controller.ticketCounts.put(selectionListener.ticket, quantity);
          }
          TicketSelectionController controller = selectionListener.controller;
          // The confirm button is enabled only while at least one ticket has a positive quantity.
          controller.confirmButton.setEnabled(!controller.ticketCounts.isEmpty());
        });
      }
    }
  }

  public interface TicketQuantityListener {}
}
