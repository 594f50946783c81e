/*
 * Assigns TicketDetailsView's container and price label from a source view and clears them on
 * unbind. Both lookups check the id and the view class, so a layout lacking either view fails at
 * construction.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class TicketDetailsView_ViewBinding implements Unbinder {
  public TicketDetailsView target;

  public TicketDetailsView_ViewBinding(TicketDetailsView target, View source) {
    this.target = target;

    target.ticketContainer = Utils.findRequiredViewAsType(source, R.id.ticket_container, "field 'ticketContainer'", LinearLayout.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price_tv, "field 'totalPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketDetailsView target = this.target;
    // Guards against a double unbind: once target is nulled, any further call throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketContainer = null;
    target.totalPrice = null;
  }
}
