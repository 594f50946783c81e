/*
 * Adapter row that wraps one event list, given at construction and exposed only through its
 * getter.
 */
package me.torsatia.android.ui.adapter.items;

import me.torsatia.lib.api.EventList;

public class EventListItem implements AdapterItem {
    private EventList eventList;

    public EventListItem(EventList eventList) {
        this.eventList = eventList;
    }

    public EventList getEventList() {
        return eventList;
    }
}
