/*
 * Writes a Neighborhood into an Android Parcel and reads it back for Parceler, writing just its
 * name and then its id. An IdentityCollection shared across one pass lets an instance that repeats
 * be written only as its key. writeToParcel and CREATOR each create a new collection, while the
 * static write and read accept one from callers that already hold it.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Neighborhood$$Parcelable
    implements Parcelable, ParcelWrapper<Neighborhood>
{

  public Neighborhood neighborhood$$0;

  public Neighborhood$$Parcelable(Neighborhood neighborhood$$2) {
    neighborhood$$0 = neighborhood$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(neighborhood$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Neighborhood neighborhood$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
    // A result of -1 means the object is new in this pass; any other value is written alone as a
    // back-reference.
    int identityHash$$0 = identity$$0.getKey(neighborhood$$1);
    if (identityHash$$0 != -1) {
      parcel$$1.writeInt(identityHash$$0);
    } else {
      parcel$$1.writeInt(identity$$0.put(neighborhood$$1));
      // Name precedes id, and read must consume the two strings in that same order.
      parcel$$1.writeString(neighborhood$$1.name);
      parcel$$1.writeString(neighborhood$$1.id);
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public Neighborhood getParcel() {
    return neighborhood$$0;
  }

  public static final Parcelable.Creator<Neighborhood$$Parcelable> CREATOR = new Parcelable.Creator<Neighborhood$$Parcelable>() {


    @Override
    public Neighborhood$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new Neighborhood$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public Neighborhood$$Parcelable[] newArray(int size) {
      return new Neighborhood$$Parcelable[size];
    }

  }
  ;

  public static Neighborhood read(Parcel parcel$$3, IdentityCollection identity$$1) {
    int identityKey$$0 = parcel$$3 .readInt();
    if (identity$$1.containsKey(identityKey$$0)) {
      // A reserved key means the instance is still being built, so the reference cannot be
      // resolved and reading stops with an exception.
      if (identity$$1.isReserved(identityKey$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((Neighborhood) identity$$1.get(identityKey$$0));
    } else {
      int key$$1 = identity$$1.reserve();
      Neighborhood neighborhood$$3 = new Neighborhood();
      // The empty instance is held under a reserved key while its two strings are read.
      identity$$1.put(key$$1, neighborhood$$3);
      neighborhood$$3.name = ((String)parcel$$3 .readString());
      neighborhood$$3.id = parcel$$3 .readString();
      // The object is bound to the key read from the parcel only once both fields are set.
      identity$$1.put(identityKey$$0, neighborhood$$3);
      return neighborhood$$3;
    }
  }

}
