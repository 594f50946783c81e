/*
 * Wraps a Tag so it can go into a Parcel and be rebuilt from one. write and read each take an
 * IdentityCollection shared across a single pass. The first time write sees an instance, it writes
 * a new key followed by the name, id and type. If the same instance comes again, write outputs
 * only its key, and read hands back the Tag it already built instead of a copy.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

/**
 * Write and read must keep the same order: name, id, then type.
 */
@SuppressWarnings("unchecked")
public class Tag$$Parcelable
    implements Parcelable, ParcelWrapper<Tag>
{

  public Tag tag$$0;

  public Tag$$Parcelable(Tag tag$$2) {
    tag$$0 = tag$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(tag$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Tag tag$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
    int identityHash$$0 = identity$$0.getKey(tag$$1);
    // A key other than -1 means this instance was already written in this pass, so only its key
    // goes out.
    if (identityHash$$0 != -1) {
      parcel$$1.writeInt(identityHash$$0);
    } else {
      parcel$$1.writeInt(identity$$0.put(tag$$1));
      parcel$$1.writeString(tag$$1.name);
      parcel$$1.writeString(tag$$1.id);
      // The enum goes out as its constant name, and a null type stays null; read's valueOf throws
      // on a name that Tag.Type lacks.
      parcel$$1.writeString(tag$$1.type == null ? null : tag$$1.type.name());
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public Tag getParcel() {
    return tag$$0;
  }

  public static final Parcelable.Creator<Tag$$Parcelable> CREATOR = new Parcelable.Creator<Tag$$Parcelable>() {


    @Override
    public Tag$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new Tag$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public Tag$$Parcelable[] newArray(int size) {
      return new Tag$$Parcelable[size];
    }

  }
  ;

  public static Tag read(Parcel parcel$$3, IdentityCollection identity$$1) {
    int identityKey$$0 = parcel$$3 .readInt();
    if (identity$$1.containsKey(identityKey$$0)) {
      // A key that is still reserved belongs to an instance whose construction has not yet
      // finished.
      if (identity$$1.isReserved(identityKey$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((Tag) identity$$1.get(identityKey$$0));
    } else {
      int key$$1 = identity$$1.reserve();
      Tag tag$$3 = new Tag();
      identity$$1.put(key$$1, tag$$3);
      tag$$3.name = ((String)parcel$$3 .readString());
      tag$$3.id = parcel$$3 .readString();
      String type$$0 = parcel$$3 .readString();
      tag$$3.type = type$$0 == null ? null : Tag.Type.valueOf(type$$0);
      // The Tag is also filed under the key read from the parcel, so later back-references to that
      // key find this instance.
      identity$$1.put(identityKey$$0, tag$$3);
      return tag$$3;
    }
  }

}
