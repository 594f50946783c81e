/*
 * Wraps one Artist as an adapter row; the constructor is the only place it is set.
 */
package me.torsatia.android.ui.adapter.items;

import me.torsatia.lib.api.Artist;

public class ArtistItem implements AdapterItem {
    private Artist artist;

    public ArtistItem(Artist artist) {
        this.artist = artist;
    }

    public Artist getArtist() {
        return artist;
    }
}
