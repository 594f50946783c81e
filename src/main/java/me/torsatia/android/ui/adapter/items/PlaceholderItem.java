/*
 * Adapter row type with no fields; its class is its only content.
 */
package me.torsatia.android.ui.adapter.items;

public class PlaceholderItem implements AdapterItem {
}
