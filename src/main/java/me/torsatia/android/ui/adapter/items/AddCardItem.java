/*
 * Holds no data; an adapter recognises this row by its class alone.
 */
package me.torsatia.android.ui.adapter.items;

public class AddCardItem implements AdapterItem {
}
