package me.torsatia.android.ui.adapter.items;

/**
 * An event row that points at its event by index in the adapter's event list.
 */
public class EventIndexItem implements AdapterItem {
    private final int index;

    public EventIndexItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
