package me.torsatia.stub;

/** Test-only access to the stand-in's seed: makes a venue ask for the table gender ratio. */
public final class BookingsSeedAccess {
    private BookingsSeedAccess() {
    }

    public static void requireTableRatio(ApiServer server, int venueId) {
        synchronized (server.store) {
            server.store.venues.get(venueId).addProperty("table_reservation_require_ratio", true);
        }
    }
}
