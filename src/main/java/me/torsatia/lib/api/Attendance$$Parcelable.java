/*
 * Writes an Attendance into an Android Parcel and rebuilds it, letting the two nullable Boolean
 * flags come back as null. Each object is prefixed by an id from an IdentityCollection, so one
 * reached twice in a parcel is written once and read back as one instance. write and read must
 * handle is_interested, is_going and id in that order.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class Attendance$$Parcelable implements Parcelable, ParcelWrapper<me.torsatia.lib.api.Attendance> {

  public static final Parcelable.Creator<Attendance$$Parcelable> CREATOR = new Parcelable.Creator<Attendance$$Parcelable>() {

    @Override
    public Attendance$$Parcelable createFromParcel(Parcel parcel) {
      return new Attendance$$Parcelable(Attendance$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Attendance$$Parcelable[] newArray(int size) {
      return new Attendance$$Parcelable[size];
    }
  };
  public Attendance attendance;

  public Attendance$$Parcelable(Attendance attendance) {
    this.attendance = attendance;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Attendance$$Parcelable.write(this.attendance, parcel, flags, new IdentityCollection());
  }

  public static void write(Attendance attendance, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this object is not yet written in this parcel. Any other value is written alone as
    // a back-reference.
    int identity = identityMap.getKey(attendance);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(attendance));
      // Each Boolean takes a presence marker and then its value: TRUE writes 1 then 1, FALSE
      // writes 1 then 0, and null writes only -1.
      if(attendance.is_interested == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(attendance.is_interested.booleanValue()?1:0);
      }

      if(attendance.is_going == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(attendance.is_going.booleanValue()?1:0);
      }

      parcel.writeString(attendance.id);
    }
  }

  @Override
  public me.torsatia.lib.api.Attendance getParcel() {
    return this.attendance;
  }

  public static me.torsatia.lib.api.Attendance read(Parcel parcel, IdentityCollection identityMap) {
    int id = parcel.readInt();
    if(identityMap.containsKey(id)) {
      // A reserved id belongs to an object that is still being built, so it is treated as a loop
      // and stops the read.
      if(identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (me.torsatia.lib.api.Attendance)identityMap.get(id);
      }
    } else {
      int reservedId = identityMap.reserve();
      Attendance attendance = new Attendance();
      identityMap.put(reservedId, attendance);
      // a negative marker stands for a null value
      Boolean value = null;
      if(parcel.readInt() >= 0) {
        value = Boolean.valueOf(parcel.readInt() == 1);
      }

      attendance.is_interested = value;
      // Reset here so that a null is_going is not filled with the is_interested value read just
      // before.
      value = null;
      if(parcel.readInt() >= 0) {
        value = Boolean.valueOf(parcel.readInt() == 1);
      }

      attendance.is_going = value;
      attendance.id = parcel.readString();
      // Maps the parcel's id to this object so later back-references return it.
      identityMap.put(id, attendance);
      return attendance;
    }
  }
}
