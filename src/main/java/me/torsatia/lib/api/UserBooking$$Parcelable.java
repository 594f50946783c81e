/*
 * Carries a UserBooking through an Android Parcel with Parceler's identity map. write emits an
 * identity int, then, for a booking not seen before, its id, its type name and its status through
 * EnumField$$Parcelable sharing the same map. read consumes the same sequence and reserves an
 * identity before reading the nested status, so a loop back to a booking under construction is
 * reported instead of recursing.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserBooking$$Parcelable
    implements Parcelable, ParcelWrapper<UserBooking>
{

    public static final Parcelable.Creator<UserBooking$$Parcelable> CREATOR = new Parcelable.Creator<UserBooking$$Parcelable>() {
        @Override
        public UserBooking$$Parcelable createFromParcel(Parcel source) {
            return new UserBooking$$Parcelable(read(source, new IdentityCollection()));
        }

        @Override
        public UserBooking$$Parcelable[] newArray(int size) {
            return new UserBooking$$Parcelable[size];
        }
    };

    public UserBooking userBooking;

    public UserBooking$$Parcelable(UserBooking booking) {
        userBooking = booking;
    }

    @SuppressWarnings("unchecked")
    public static void write(UserBooking booking, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for a booking not yet written into this parcel. A repeat is written as
        // its identity int alone.
        int identity = identityMap.getKey(booking);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(booking));
            parcel.writeString(booking.id);
            // The type is stored by constant name, or as a null string when absent.
            parcel.writeString(((booking.type == null)? null : booking.type.name()));
            EnumField$$Parcelable.write(booking.status, parcel, flags, identityMap);
        }
    }

    @SuppressWarnings("unchecked")
    public static UserBooking read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A reserved identity means the booking is still being built, which is a loop. Otherwise
        // the earlier instance is returned shared.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return ((UserBooking) identityMap.get(identity));
        }
        // Reserving first lets a back-reference inside the status read detect the loop.
        int reservation = identityMap.reserve();
        UserBooking booking = new UserBooking();
        identityMap.put(reservation, booking);
        booking.id = parcel.readString();
        {
            String enumName = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException when the name is not a UserBooking.Type
            // constant.
            booking.type = (enumName == null)? null : Enum.valueOf(UserBooking.Type.class, enumName);
        }
        booking.status = EnumField$$Parcelable.read(parcel, identityMap);
        // Binds the finished booking to the identity read from the parcel for later references.
        identityMap.put(identity, booking);
        return booking;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts a new identity map for each top-level parcel.
        write(userBooking, parcel, flags, new IdentityCollection());
    }

    @Override
    public UserBooking getParcel() {
        return userBooking;
    }

}
