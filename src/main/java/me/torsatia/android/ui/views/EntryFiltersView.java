/*
 * Three switches edit the guestlist, tickets and tables flags of a Filters object in place.
 * setFilters copies each flag onto its switch and then attaches a handler. That handler writes the
 * new value back and reports the same Filters object to the listener, if one is set. The listener
 * can be set before or after setFilters, since it is read only when a switch changes.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;
import me.torsatia.lib.api.Filters;

public class EntryFiltersView extends LinearLayout {

    @BindView(R.id.has_guestlist_switch)
    public SwitchCompat hasGuestlistSwitch;
    @BindView(R.id.has_tickets_switch)
    public SwitchCompat hasTicketsSwitch;
    @BindView(R.id.has_tables_switch)
    public SwitchCompat hasTablesSwitch;

    public Filters filters;
    public FiltersListener listener;

    public EntryFiltersView(Context context) {
        super(context, null, 0);

        inflate(getContext(), R.layout.view_entry_filters, this);
        ButterKnife.bind(this);
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
        // Each switch is checked before its handler is attached, so on a first call this initial
        // sync neither writes back nor notifies.
        hasTablesSwitch.setChecked(filters.hasTables());
        hasTablesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filters.setHasTables(isChecked);
                notifyFiltersChanged(EntryFiltersView.this);
            }
        });

        hasGuestlistSwitch.setChecked(filters.hasGuestlist());
        hasGuestlistSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filters.setHasGuestlist(isChecked);
                notifyFiltersChanged(EntryFiltersView.this);
            }
        });

        hasTicketsSwitch.setChecked(filters.hasTickets());
        hasTicketsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filters.setHasTickets(isChecked);
                notifyFiltersChanged(EntryFiltersView.this);
            }
        });
    }

    /**
     * Static and given the view explicitly; with no listener, a change is still written to the
     * filters but no one is told.
     */
    public static void notifyFiltersChanged(EntryFiltersView view) {
        if (view.listener != null) {
            Filters filters = view.filters;
            // The listener receives the mutated object itself, so it sees all three flags as they
            // now stand.
            view.listener.onFiltersChanged(filters);
        }
    }

    public void setListener(FiltersListener listener) {
        this.listener = listener;
    }

    public interface FiltersListener {
        void onFiltersChanged(Filters filters);
    }
}
