/*
 * Adapter row type with no data; only its class distinguishes it.
 */
package me.torsatia.android.ui.adapter.items;

public class RequestAClubItem implements AdapterItem {
}
