/*
 * Writes a GuestList into an Android Parcel and reads it back for Parceler. An IdentityCollection
 * lets an instance that repeats within one parcel be written once and then referred to by its key.
 * writeToParcel and CREATOR each start a new collection, while the static write and read accept
 * one so that callers can share it. read consumes values in write's order: lastSignup, lastEntry,
 * isGirlsOnly, maxGuests, signupsDisabled, benefit.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class GuestList$$Parcelable
    implements Parcelable, ParcelWrapper<GuestList>
{

  public GuestList guestList$$0;

  public GuestList$$Parcelable(GuestList guestList$$2) {
    guestList$$0 = guestList$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(guestList$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(GuestList guestList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
    // A result of -1 means the object has not been written in this pass; any other value is a
    // back-reference, and that value is the only thing written.
    int identityHash$$0 = identity$$0.getKey(guestList$$1);
    if (identityHash$$0 != -1) {
      parcel$$1.writeInt(identityHash$$0);
    } else {
      parcel$$1.writeInt(identity$$0.put(guestList$$1));
      parcel$$1.writeString(guestList$$1.lastSignup);
      parcel$$1.writeString(guestList$$1.lastEntry);
      // The primitive boolean becomes 1 or 0 with no null marker; read treats only 1 as true.
      parcel$$1.writeInt(guestList$$1.isGirlsOnly ? 1 : 0);
      parcel$$1.writeInt(guestList$$1.maxGuests);
      // The nullable Boolean uses up to two ints: -1 alone for null, otherwise 1 followed by 1 or
      // 0. TRUE is written as 1, 1 and FALSE as 1, 0.
      if (guestList$$1.signupsDisabled == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt((((boolean) guestList$$1.signupsDisabled))?(1):(0));
      }
      parcel$$1.writeString(guestList$$1.benefit);
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public GuestList getParcel() {
    return guestList$$0;
  }

  public static final Parcelable.Creator<GuestList$$Parcelable> CREATOR = new Parcelable.Creator<GuestList$$Parcelable>() {


    @Override
    public GuestList$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new GuestList$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public GuestList$$Parcelable[] newArray(int size) {
      return new GuestList$$Parcelable[size];
    }

  }
  ;

  public static GuestList read(Parcel parcel$$3, IdentityCollection identity$$1) {
    int identityKey$$0 = parcel$$3 .readInt();
    if (identity$$1.containsKey(identityKey$$0)) {
      // A reserved key refers to an instance still being read, so the loop cannot be resolved and
      // an exception is thrown.
      if (identity$$1.isReserved(identityKey$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((GuestList) identity$$1.get(identityKey$$0));
    }
    int key$$1 = identity$$1.reserve();
    GuestList guestList$$3 = new GuestList();
    identity$$1.put(key$$1, guestList$$3);
    guestList$$3.lastSignup = parcel$$3 .readString();
    guestList$$3.lastEntry = parcel$$3 .readString();
    guestList$$3.isGirlsOnly = parcel$$3 .readInt() == 1;
    guestList$$3.maxGuests = parcel$$3 .readInt();
    // A negative marker restores null; otherwise a second int of 1 gives true and any other value
    // gives false.
    guestList$$3.signupsDisabled = ((parcel$$3 .readInt()<0)?null:(parcel$$3 .readInt()==1));
    guestList$$3.benefit = parcel$$3 .readString();
    // The object is registered under the parcel's key only after all six fields are read.
    identity$$1.put(identityKey$$0, guestList$$3);
    return guestList$$3;
  }

}
