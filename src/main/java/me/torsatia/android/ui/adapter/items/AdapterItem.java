package me.torsatia.android.ui.adapter.items;

/**
 * A row of a list adapter; the adapters tell the rows apart by their class.
 */
public interface AdapterItem {
}
