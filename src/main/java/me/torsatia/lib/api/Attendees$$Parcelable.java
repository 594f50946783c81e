/*
 * Writes an Attendees count and friend list into an Android Parcel and rebuilds it. An
 * IdentityCollection gives each object an id, so an object reached twice in one parcel is written
 * once and read back as one instance. The same map is passed to the Friend write and read calls,
 * so this holds for nested friends too. write and read must keep the same order: total, then the
 * friend count, then each friend.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class Attendees$$Parcelable implements Parcelable, ParcelWrapper<me.torsatia.lib.api.Attendees> {

  public static final Parcelable.Creator<Attendees$$Parcelable> CREATOR = new Parcelable.Creator<Attendees$$Parcelable>() {

    @Override
    public Attendees$$Parcelable createFromParcel(Parcel parcel) {
      return new Attendees$$Parcelable(Attendees$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Attendees$$Parcelable[] newArray(int size) {
      return new Attendees$$Parcelable[size];
    }
  };
  public Attendees attendees;

  public Attendees$$Parcelable(Attendees attendees) {
    this.attendees = attendees;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Attendees$$Parcelable.write(this.attendees, parcel, flags, new IdentityCollection());
  }

  public static void write(Attendees attendees, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 marks an Attendees not yet written in this parcel; otherwise only its earlier id is
    // written.
    int identity = identityMap.getKey(attendees);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(attendees));
      parcel.writeInt(attendees.total);
      // A null friends list is written as -1 so that read restores null. A list of 3 is written as
      // 3 followed by three Friend records.
      if(attendees.friends == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(attendees.friends.size());
        Iterator iterator = attendees.friends.iterator();

        while(iterator.hasNext()) {
          Friend friend = (Friend)iterator.next();
          Friend$$Parcelable.write(friend, parcel, flags, identityMap);
        }
      }

    }
  }

  @Override
  public me.torsatia.lib.api.Attendees getParcel() {
    return this.attendees;
  }

  public static me.torsatia.lib.api.Attendees read(Parcel parcel, IdentityCollection identityMap) {
    int id = parcel.readInt();
    if(identityMap.containsKey(id)) {
      // A reserved id belongs to an object whose fields are still being read, so reading it again
      // is a loop and is refused.
      if(identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (me.torsatia.lib.api.Attendees)identityMap.get(id);
      }
    } else {
      int reservedId = identityMap.reserve();
      Attendees attendees = new Attendees();
      identityMap.put(reservedId, attendees);
      attendees.total = parcel.readInt();
      Object friends;
      int size;
      // A negative size restores null, and zero gives an empty list.
      if((size = parcel.readInt()) < 0) {
        friends = null;
      } else {
        friends = new ArrayList(size);

        for(int i = 0; i < size; ++i) {
          Friend friend = Friend$$Parcelable.read(parcel, identityMap);
          ((ArrayList)friends).add(friend);
        }
      }

      attendees.friends = (ArrayList)friends;
      // Records the object under the parcel's id for later back-references.
      identityMap.put(id, attendees);
      return attendees;
    }
  }
}
