/*
 * Adapter row type without fields, known to the adapter by its class.
 */
package me.torsatia.android.ui.adapter.items;

public class VenuePlaceholderItem implements AdapterItem {
}
