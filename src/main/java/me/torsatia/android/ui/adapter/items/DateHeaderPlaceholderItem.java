/*
 * Adapter row type with no fields, told apart from other rows only by its class.
 */
package me.torsatia.android.ui.adapter.items;

public class DateHeaderPlaceholderItem implements AdapterItem {
}
