/*
 * Lets a Rank travel through an Android Parcel through a static write and read pair that keep
 * Parceler identity keys. An instance seen twice in one parcel is written once and restored as the
 * same object. Each record is an identity int, then color, then name, then a presence flag
 * followed by points when they are present. read must consume the fields in exactly that order.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class Rank$$Parcelable
    implements Parcelable, ParcelWrapper<me.torsatia.lib.api.Rank>
{

    public me.torsatia.lib.api.Rank rank$$0;

    public Rank$$Parcelable(me.torsatia.lib.api.Rank rank$$2) {
        rank$$0 = rank$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(rank$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(me.torsatia.lib.api.Rank rank, Parcel parcel, int flags, IdentityCollection parcelIdentities) {
        // -1 means this Rank is new to the collection. Any other key means it was already written,
        // so only that key goes out.
        int id = parcelIdentities.getKey(rank);

        if (id != -1) {
            parcel.writeInt(id);
        } else {
            parcel.writeInt(parcelIdentities.put(rank));
            parcel.writeString(rank.color);
            parcel.writeString(rank.name);

            // The nullable Integer needs a marker. -1 means there are no points and nothing
            // follows; 1 means the value comes next. For points 5 the parcel gets 1 then 5; for
            // null it gets only -1.
            if (rank.points == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(rank.points);
            }
        }
    }

    public static me.torsatia.lib.api.Rank read(Parcel parcel, IdentityCollection parcelIdentities) {
        int parcelIdentity = parcel.readInt();
        // An identity already present returns the shared instance. If that identity is reserved,
        // the object is still being built and the reference loops.
        if (parcelIdentities.containsKey(parcelIdentity)) {
            if (parcelIdentities.isReserved(parcelIdentity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (me.torsatia.lib.api.Rank) parcelIdentities.get(parcelIdentity);
        }
        // The reserved key holds the new Rank while its fields are read. The instance is then also
        // stored under the identity taken from the parcel.
        int id = parcelIdentities.reserve();
        me.torsatia.lib.api.Rank rank = new me.torsatia.lib.api.Rank();
        parcelIdentities.put(id, rank);
        rank.color = parcel.readString();
        rank.name = parcel.readString();
        // The first readInt consumes the marker. Only when the marker is not negative does the
        // second call read the points value, mirroring write.
        rank.points = parcel.readInt() < 0 ? null : parcel.readInt();
        parcelIdentities.put(parcelIdentity, rank);
        return rank;
    }

    @SuppressWarnings("unchecked")
    @Override
    public me.torsatia.lib.api.Rank getParcel() {
        return rank$$0;
    }

    public final static Parcelable.Creator<me.torsatia.lib.api.Rank$$Parcelable> CREATOR = new Parcelable.Creator<me.torsatia.lib.api.Rank$$Parcelable>() {


        @Override
        public me.torsatia.lib.api.Rank$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new me.torsatia.lib.api.Rank$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public me.torsatia.lib.api.Rank$$Parcelable[] newArray(int size) {
            return new me.torsatia.lib.api.Rank$$Parcelable[size];
        }

    };

}
