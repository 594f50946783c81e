/*
 * Opens a ticket selection screen for one event. createIntent wraps the event and its ticket list
 * with Parceler into the intent, and onCreate unwraps them into fields. createFragment then wraps
 * the same objects into the arguments of a new TicketSelectionController, so the data passes from
 * the caller through the intent to the fragment.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import me.torsatia.android.ui.BaseActivity;
import me.torsatia.android.ui.TicketSelectionController;

import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Ticket;

import org.parceler.Parcels;

public class TicketSelectActivity extends BaseActivity {
    public Event event;
    public ArrayList<Ticket> tickets;

    public static Intent createIntent(Context context, Event event, ArrayList<Ticket> tickets) {
        Intent starter = new Intent(context, TicketSelectActivity.class);
        starter.putExtra(Event.class.getCanonicalName(), Parcels.wrap(event));
        // This key must match the one read back in onCreate.
        starter.putExtra("EXTRA_TICKETS", Parcels.wrap(tickets));
        return starter;
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment = new TicketSelectionController();
        Bundle bundle = new Bundle();
        // The fragment gets the event and the tickets, wrapped again, under these two argument
        // keys.
        bundle.putParcelable("event_arg", Parcels.wrap(event));
        bundle.putParcelable("tickets_response_arg", Parcels.wrap(tickets));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unwrapping happens before super.onCreate, so the fields are already set if the base
        // class builds the fragment during its own onCreate.
        event = Parcels.unwrap(getIntent().getParcelableExtra(Event.class.getCanonicalName()));
        tickets = Parcels.unwrap(getIntent().getParcelableExtra("EXTRA_TICKETS"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getFragmentTag() {
        return "TicketSelectFragment";
    }
}
