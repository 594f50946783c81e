/*
 * Copies a GuestAdmission into an Android Parcel and rebuilds it from one, through Parceler's
 * wrapper. writeToParcel and CREATOR each start a fresh IdentityCollection and hand it to the
 * static write and read, and nested objects such as the Event share it. An instance met twice in
 * one pass is therefore written once and restored as the same object. read must consume values in
 * exactly the order write emits them: eventId, mUserId, numAdditionalGuests, mId, details,
 * mVenueId, the Event, then the type name.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class GuestAdmission$$Parcelable
    implements Parcelable, ParcelWrapper<GuestAdmission>
{

  public GuestAdmission guestAdmission$$0;

  public GuestAdmission$$Parcelable(GuestAdmission guestAdmission$$2) {
    guestAdmission$$0 = guestAdmission$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(guestAdmission$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(GuestAdmission guestAdmission$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
    // getKey yields -1 for an instance not yet written in this pass; otherwise only its existing
    // key goes into the parcel, and read resolves that key back to the object it already built.
    int identityHash$$0 = identity$$0.getKey(guestAdmission$$1);
    if (identityHash$$0 != -1) {
      parcel$$1.writeInt(identityHash$$0);
    } else {
      // put assigns a new key, which is written before the fields so that read can register the
      // instance under the same key.
      parcel$$1.writeInt(identity$$0.put(guestAdmission$$1));
      // Each nullable Integer is preceded by a marker int: -1 alone for null, or 1 followed by the
      // value. A null eventId costs one int and a value of 7 costs two (1, 7).
      if (guestAdmission$$1.eventId == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(((int)guestAdmission$$1.eventId));
      }
      if (guestAdmission$$1.mUserId == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(((int)guestAdmission$$1.mUserId));
      }
      if (guestAdmission$$1.numAdditionalGuests == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(((int)guestAdmission$$1.numAdditionalGuests));
      }
      if (guestAdmission$$1.mId == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(((int)guestAdmission$$1.mId));
      }
      // Strings take no marker because Parcel.writeString records null itself.
      parcel$$1.writeString(guestAdmission$$1.details);
      if (guestAdmission$$1.mVenueId == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(((int)guestAdmission$$1.mVenueId));
      }
      // The Event goes through its own writer with the same identity collection and flags, so an
      // Event already written in this pass is written as a key only.
      Event$$Parcelable.write(guestAdmission$$1.mEvent, parcel$$1, flags$$0, identity$$0);
      // The enum travels as its constant name. A null type is written as a null string.
      parcel$$1.writeString(((guestAdmission$$1.type == null) ? null : guestAdmission$$1.type.name()));
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public GuestAdmission getParcel() {
    return guestAdmission$$0;
  }

  public static final Parcelable.Creator<GuestAdmission$$Parcelable> CREATOR = new Parcelable.Creator<GuestAdmission$$Parcelable>() {


    @Override
    public GuestAdmission$$Parcelable createFromParcel(Parcel parcel$$2) {
      // Each top-level read gets its own IdentityCollection, so shared instances are resolved only
      // within one parcel.
      return new GuestAdmission$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public GuestAdmission$$Parcelable[] newArray(int size) {
      return new GuestAdmission$$Parcelable[size];
    }

  }
  ;

  public static GuestAdmission read(Parcel parcel$$3, IdentityCollection identity$$1) {
    int identityKey$$0 = parcel$$3 .readInt();
    if (identity$$1.containsKey(identityKey$$0)) {
      // A reserved key points at an instance whose reading has not finished, so the back-reference
      // cannot be satisfied and reading stops with an exception.
      if (identity$$1.isReserved(identityKey$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((GuestAdmission) identity$$1.get(identityKey$$0));
    }
    int key$$1 = identity$$1.reserve();
    GuestAdmission guestAdmission$$3 = new GuestAdmission();
    // The no-argument instance is registered under a reserved key before any field is read.
    identity$$1.put(key$$1, guestAdmission$$3);
    // The marker int is read first; only a non-negative marker is followed by a value int,
    // matching the -1 / 1 scheme in write.
    guestAdmission$$3.eventId = ((parcel$$3 .readInt()<0)?null:parcel$$3 .readInt());
    guestAdmission$$3.mUserId = ((parcel$$3 .readInt()<0)?null:parcel$$3 .readInt());
    guestAdmission$$3.numAdditionalGuests = ((parcel$$3 .readInt()<0)?null:parcel$$3 .readInt());
    guestAdmission$$3.mId = ((parcel$$3 .readInt()<0)?null:parcel$$3 .readInt());
    guestAdmission$$3.details = parcel$$3 .readString();
    guestAdmission$$3.mVenueId = ((parcel$$3 .readInt()<0)?null:parcel$$3 .readInt());
    guestAdmission$$3.mEvent = Event$$Parcelable.read(parcel$$3, identity$$1);
    String str$$0 = parcel$$3 .readString();
    // A null string restores a null type; any other string must name a BookingItem.Type constant,
    // or Enum.valueOf throws IllegalArgumentException.
    guestAdmission$$3.type = ((str$$0 == null)?null:((BookingItem.Type)Enum.valueOf(BookingItem.Type.class, str$$0))); 
    // Only now is the finished object registered under the key read at the start, so later
    // references to that key return this instance.
    identity$$1.put(identityKey$$0, guestAdmission$$3);
    return guestAdmission$$3;
  }

}
