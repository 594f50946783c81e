/*
 * Holds a container for ticket rows and a total-price label. The constructor inflates its layout
 * into itself before binding, so both bound ids exist when the fields are set.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;

public class TicketDetailsView extends LinearLayout {
  @BindView(R.id.ticket_container) public LinearLayout ticketContainer;
  @BindView(R.id.total_price_tv) public TextView totalPrice;

  public TicketDetailsView(Context context) {
    super(context);
    inflate(getContext(), R.layout.view_ticket_details, this);
    ButterKnife.bind(this);
  }
}
