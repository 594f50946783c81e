/*
 * Adapter row type without fields, identified only by its class.
 */
package me.torsatia.android.ui.adapter.items;

public class LocationRow implements AdapterItem {
}
