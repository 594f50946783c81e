package me.torsatia.android.ui.adapter.items;

import me.torsatia.lib.api.Venue;

/**
 * Adapter row that wraps one venue, set once at construction; its shape matches VenueEventItem's.
 */
public class VenueItem implements AdapterItem {
    private Venue venue;

    public VenueItem(Venue venue) {
        this.venue = venue;
    }

    public Venue getVenue() {
        return venue;
    }
}
