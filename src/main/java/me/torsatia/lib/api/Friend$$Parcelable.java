/*
 * Writes a Friend into an Android Parcel and reads it back with Parceler's identity numbering,
 * mirroring Filters$$Parcelable. Nine strings, firstName through email, are written in a fixed
 * order, followed by the status as its enum name. read must consume them in exactly that order, or
 * values land in the wrong fields.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Friend$$Parcelable implements Parcelable, ParcelWrapper<Friend> {
    public static final Parcelable.Creator<Friend$$Parcelable> CREATOR = new Parcelable.Creator<Friend$$Parcelable>() {
        @Override
        public Friend$$Parcelable createFromParcel(Parcel parcel) {
            return new Friend$$Parcelable(Friend$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Friend$$Parcelable[] newArray(int size) {
            return new Friend$$Parcelable[size];
        }
    };
    public Friend friend$$0;

    public Friend$$Parcelable(Friend friend) {
        friend$$0 = friend;
    }

    public static Friend read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A known but still reserved identity means this Friend is still being built further
            // up the read, so reading stops with an exception instead of returning a partly filled
            // object.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Friend) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        Friend friend = new Friend();
        identityMap.put(reservation, friend);
        // The strings come back in write order, and writeString and readString both carry null, so
        // null fields stay null.
        friend.firstName = parcel.readString();
        friend.lastName = parcel.readString();
        friend.gender = parcel.readString();
        friend.phone = parcel.readString();
        friend.pictureUrl = parcel.readString();
        friend.name = parcel.readString();
        friend.id = parcel.readString();
        friend.nonce = parcel.readString();
        friend.email = parcel.readString();
        String statusName = parcel.readString();
        // The enum is rebuilt from its name: a null name gives a null status, and a name not in
        // Friend.Status makes Enum.valueOf throw IllegalArgumentException.
        friend.status = statusName == null ? null : Enum.valueOf(Friend.Status.class, statusName);
        identityMap.put(identity, friend);
        return friend;
    }

    public static void write(Friend friend, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A Friend that already has a number is written as that number alone, so a shared instance
        // is written once per parcel.
        int identity = identityMap.getKey(friend);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(friend));
        parcel.writeString(friend.firstName);
        parcel.writeString(friend.lastName);
        parcel.writeString(friend.gender);
        parcel.writeString(friend.phone);
        parcel.writeString(friend.pictureUrl);
        parcel.writeString(friend.name);
        parcel.writeString(friend.id);
        parcel.writeString(friend.nonce);
        parcel.writeString(friend.email);
        Friend.Status status = friend.status;
        // Because the name is written rather than the ordinal, reordering the Status constants
        // does not change what is read back, but renaming one does.
        parcel.writeString(status == null ? null : status.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Friend getParcel() {
        return friend$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(friend$$0, parcel, flags, new IdentityCollection());
    }
}
