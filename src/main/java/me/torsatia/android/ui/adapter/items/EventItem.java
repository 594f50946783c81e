/*
 * Adapter row that holds one event; unlike most rows here, its setter can swap the event in place.
 */
package me.torsatia.android.ui.adapter.items;

import me.torsatia.lib.api.Event;

public class EventItem implements AdapterItem {
    private Event event;

    public EventItem(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }
}
