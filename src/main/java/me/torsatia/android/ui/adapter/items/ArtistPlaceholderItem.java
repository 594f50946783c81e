/*
 * A data-free row; adapters recognise it by its class alone.
 */
package me.torsatia.android.ui.adapter.items;

public class ArtistPlaceholderItem implements AdapterItem {
}
