package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.ui.views.ReceiptHeaderView;
import me.torsatia.android.ui.views.TicketPurchaseLineItemView;
import me.torsatia.lib.api.Adjustment;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Ticket;
import me.torsatia.lib.api.TicketBookingRequest;

import org.parceler.Parcels;

/**
 * Ticket choice for one event: a row per ticket whose quantity picker is capped by the ticket's
 * max_purchase_quantity, and a confirm button, enabled while any quantity is set, that builds the
 * booking request and opens checkout. The checkout's result is handed to the host.
 */
public class TicketSelectionController extends BaseFragment {
    public static final int REQUEST_CHECKOUT = 500;

    public AppRepository repository;
    public Gson gson;

    public Event event;
    public ArrayList<Ticket> tickets;

    /** The chosen quantity per ticket; a ticket set back to 0 is removed. Kept in row order. */
    public Map<Ticket, Integer> ticketCounts = new LinkedHashMap<>();
    public Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent component = ((TorsatiaApplication) requireActivity().getApplication()).getAppComponent();
        repository = component.repositoryProvider.get();
        gson = component.gsonProvider.get();
        event = Parcels.unwrap(getArguments().getParcelable("event_arg"));
        tickets = Parcels.unwrap(getArguments().getParcelable("tickets_response_arg"));
        if (tickets == null) {
            tickets = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ticket_select, container, false);
        ReceiptHeaderView headerView = rootView.findViewById(R.id.receipt_header);
        LinearLayout rowsContainer = rootView.findViewById(R.id.ticket_rows_container);
        // Set before the rows, because a row's quantity change reads it.
        confirmButton = rootView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(v -> confirmSelection());

        if (event != null) {
            headerView.bindEvent(event, null);
        } else {
            headerView.setVisibility(View.GONE);
        }
        for (Ticket ticket : tickets) {
            TicketPurchaseLineItemView row = new TicketPurchaseLineItemView(getContext());
            row.setListener(new TicketSelectionListener(this, ticket));
            row.setTicket(ticket);
            Integer count = ticketCounts.get(ticket);
            if (count != null) {
                row.setQuantity(count);
            }
            rowsContainer.addView(row);
        }
        confirmButton.setEnabled(!ticketCounts.isEmpty());
        return rootView;
    }

    @Override
    public PageTitle getPageTitle(android.content.Context context) {
        return PageTitle.of(context.getString(R.string.select_tickets));
    }

    /**
     * One line item per chosen ticket; the total is each quantity times the ticket's price with
     * its adjustments. Logged-out users are asked to log in first.
     */
    public void confirmSelection() {
        if (ticketCounts.isEmpty()) {
            return;
        }
        if (!repository.isLoggedIn()) {
            startSignIn();
            return;
        }
        List<TicketBookingRequest.TicketLineItem> items = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<Ticket, Integer> entry : ticketCounts.entrySet()) {
            Ticket ticket = entry.getKey();
            int count = entry.getValue();
            items.add(new TicketBookingRequest.TicketLineItem(count, ticket.getProviderId(), ticket.getProvider()));
            total = total.add(unitTotal(ticket).multiply(BigDecimal.valueOf(count)));
        }
        TicketBookingRequest request = TicketBookingRequest.makeRequest(items, total);
        startActivityForResult(
                TicketCheckoutActivity.createIntent(getContext(), gson, event, tickets, request, null),
                REQUEST_CHECKOUT);
    }

    /** A ticket's base price plus its adjustments (fees). */
    public static BigDecimal unitTotal(Ticket ticket) {
        BigDecimal price = ticket.getPrice() != null ? ticket.getPrice() : BigDecimal.ZERO;
        if (ticket.getAdjustments() != null) {
            for (Adjustment adjustment : ticket.getAdjustments()) {
                if (adjustment.getAmount() != null) {
                    price = price.add(adjustment.getAmount());
                }
            }
        }
        return price;
    }

    /** A finished checkout hands its result (the updated event) to the host. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECKOUT && resultCode == Activity.RESULT_OK
                && getActivity() instanceof FragmentResultListener) {
            ((FragmentResultListener) getActivity()).onResult(data);
        }
    }
}
