/*
 * Writes an Attribution's display text and url into an Android Parcel and rebuilds it. Each object
 * is tagged with an id from an IdentityCollection, so one reached twice in a parcel is written
 * once and read back as the same instance. Artist's parcel code calls write and read here with its
 * own identity map.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

/**
 * Parcel implementation of me.torsatia.lib.api.Attribution
 */

public class Attribution$$Parcelable implements Parcelable, ParcelWrapper<me.torsatia.lib.api.Attribution> {

  /**
   * Top-level entry point: each rebuild starts a fresh identity map, so back-references reach only
   * objects in the same parcel.
   */
  public static final Parcelable.Creator<Attribution$$Parcelable> CREATOR = new Parcelable.Creator<Attribution$$Parcelable>() {

    @Override
    public Attribution$$Parcelable createFromParcel(Parcel parcel) {
      return new Attribution$$Parcelable(Attribution$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Attribution$$Parcelable[] newArray(int size) {
      return new Attribution$$Parcelable[size];
    }
  };
  public Attribution attribution;

  public Attribution$$Parcelable(Attribution attribution) {
    this.attribution = attribution;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Attribution$$Parcelable.write(this.attribution, parcel, flags, new IdentityCollection());
  }

  public static void write(Attribution attribution, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(attribution);
    // An id other than -1 means this attribution was written earlier in the parcel, so only that
    // id is written.
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(attribution));
      parcel.writeString(attribution.display);
      parcel.writeString(attribution.url);
    }
  }

  @Override
  public me.torsatia.lib.api.Attribution getParcel() {
    return this.attribution;
  }

  public static me.torsatia.lib.api.Attribution read(Parcel parcel, IdentityCollection identityMap) {
    int id = parcel.readInt();
    // A known id returns the earlier instance unless it is still reserved, meaning its read has
    // not finished; that case is refused as a loop.
    if(identityMap.containsKey(id)) {
      if(identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (me.torsatia.lib.api.Attribution)identityMap.get(id);
      }
    } else {
      int reservedId = identityMap.reserve();
      Attribution attribution = new Attribution();
      identityMap.put(reservedId, attribution);
      // Reads display then url, the same order write used.
      attribution.display = parcel.readString();
      attribution.url = parcel.readString();
      identityMap.put(id, attribution);
      return attribution;
    }
  }
}
