/*
 * Writes an Artist into an Android Parcel and rebuilds it. An IdentityCollection tags each object
 * with an id, so an object reached twice in one parcel is written once and read back as one shared
 * instance. write and read must visit the fields in the same order. Nested Attribution and Tag
 * values go through their own write and read methods with the same identity map.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class Artist$$Parcelable implements Parcelable, ParcelWrapper<me.torsatia.lib.api.Artist> {

  /**
   * Each rebuild starts a fresh identity map, so back-references reach only objects in the same
   * parcel.
   */
  public static final Parcelable.Creator<Artist$$Parcelable> CREATOR = new Parcelable.Creator<Artist$$Parcelable>() {

    @Override
    public Artist$$Parcelable createFromParcel(Parcel parcel) {
      return new Artist$$Parcelable(Artist$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Artist$$Parcelable[] newArray(int size) {
      return new Artist$$Parcelable[size];
    }
  };
  public Artist artist;

  public Artist$$Parcelable(Artist artist) {
    this.artist = artist;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Artist$$Parcelable.write(this.artist, parcel, flags, new IdentityCollection());
  }

  public static void write(Artist artist, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an artist not yet written in this parcel. Any other value is written
    // alone as a back-reference, and no fields follow it.
    int identity = identityMap.getKey(artist);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(artist));
      parcel.writeString(artist.imageUrl);
      parcel.writeString(artist.name);
      parcel.writeString(artist.description);
      Attribution$$Parcelable.write(artist.descriptionAttribution, parcel, flags, identityMap);
      parcel.writeString(artist.soundcloudId);
      parcel.writeString(artist.id);
      parcel.writeString(artist.slug);
      parcel.writeString(artist.url);
      // Booleans travel as an int, 1 for true and 0 for false.
      parcel.writeInt(artist.favorited?1:0);
      // A null list is marked by -1 so that read restores null rather than an empty list.
      // Otherwise the size, for example 2, is followed by two Tag records.
      if(artist.tags == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(artist.tags.size());
        Iterator iterator = artist.tags.iterator();

        while(iterator.hasNext()) {
          Tag tag = (Tag)iterator.next();
          Tag$$Parcelable.write(tag, parcel, flags, identityMap);
        }
      }

    }
  }

  @Override
  public me.torsatia.lib.api.Artist getParcel() {
    return this.artist;
  }

  public static me.torsatia.lib.api.Artist read(Parcel parcel, IdentityCollection identityMap) {
    int id = parcel.readInt();
    // A known id means this artist was already read. If that id is still reserved, its fields are
    // still being read, which counts as a loop and is refused.
    if(identityMap.containsKey(id)) {
      if(identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (me.torsatia.lib.api.Artist)identityMap.get(id);
      }
    } else {
      int reservedId = identityMap.reserve();
      Artist artist = new Artist();
      identityMap.put(reservedId, artist);
      artist.imageUrl = parcel.readString();
      artist.name = parcel.readString();
      artist.description = parcel.readString();
      artist.descriptionAttribution = Attribution$$Parcelable.read(parcel, identityMap);
      artist.soundcloudId = parcel.readString();
      artist.id = parcel.readString();
      artist.slug = parcel.readString();
      artist.url = parcel.readString();
      boolean favorited;
      if(parcel.readInt() == 1) {
        favorited = true;
      } else {
        favorited = false;
      }

      artist.favorited = favorited;
      Object tags;
      int size;
      if((size = parcel.readInt()) < 0) {
        tags = null;
      } else {
        tags = new ArrayList(size);

        for(int i = 0; i < size; ++i) {
          Tag tag = Tag$$Parcelable.read(parcel, identityMap);
          ((ArrayList)tags).add(tag);
        }
      }

      artist.tags = (ArrayList)tags;
      // Stores the artist under the id read from the parcel, so later back-references to that id
      // return this instance.
      identityMap.put(id, artist);
      return artist;
    }
  }
}
