/*
 * Adapter row that wraps one venue; it is a class separate from VenueItem though it holds the same
 * data.
 */
package me.torsatia.android.ui.adapter.items;

import me.torsatia.lib.api.Venue;

public class VenueEventItem implements AdapterItem {
    private Venue venue;

    public VenueEventItem(Venue venue) {
        this.venue = venue;
    }

    public Venue getVenue() {
        return venue;
    }
}
