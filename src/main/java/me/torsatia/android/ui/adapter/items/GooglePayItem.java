/*
 * Adapter row type with no data, recognised by its class alone.
 */
package me.torsatia.android.ui.adapter.items;

public class GooglePayItem implements AdapterItem {
}
