/*
 * Adapter row type with no fields; only its class marks it.
 */
package me.torsatia.android.ui.adapter.items;

public class EventPlaceholderItem implements AdapterItem {
}
