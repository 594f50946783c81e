/*
 * Writes a Ticket into an Android Parcel and rebuilds it. The DateField sale bounds go through
 * their own wrapper with the shared IdentityCollection, while the adjustments are written as
 * regular Parcelables. Objects met a second time in one pass are written as their key alone, and
 * the reader returns the instance it already built for that key. Write and read must keep the same
 * field order, because the parcel holds only raw values in sequence.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class Ticket$$Parcelable
    implements Parcelable, ParcelWrapper<me.torsatia.lib.api.Ticket>
{

    public me.torsatia.lib.api.Ticket ticket;
    /**
     * Starts a fresh IdentityCollection for each parcel, so keys from one parcel never match
     * objects of another.
     */
    public final static Parcelable.Creator<Ticket$$Parcelable> CREATOR = new Creator<Ticket$$Parcelable>() {


        @Override
        public Ticket$$Parcelable createFromParcel(Parcel parcel) {
            return new Ticket$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Ticket$$Parcelable[] newArray(int size) {
            return new Ticket$$Parcelable[size] ;
        }

    }
    ;

    public Ticket$$Parcelable(me.torsatia.lib.api.Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(ticket, parcel, flags, new IdentityCollection());
    }

    /**
     * A ticket already written in this pass becomes a single int key. A new one gets a fresh key,
     * then its fields in fixed order.
     */
    public static void write(me.torsatia.lib.api.Ticket ticket, Parcel parcel, int flags, IdentityCollection parcelableMap) {
        int identity = parcelableMap .getKey(ticket);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(parcelableMap .put(ticket));
            parcel .writeSerializable(ticket .mTotalPrice);
            // The size acts as a null marker: -1 stands for a null list and 0 for an empty one.
            if (ticket .adjustments == null) {
                parcel .writeInt(- 1);
            } else {
                parcel .writeInt(ticket .adjustments.size());
                for (Adjustment adjustment : ticket .adjustments) {
                    // Each adjustment uses its own Parcelable form with its class name, not the
                    // shared identity keys, so the same adjustment listed twice is written twice.
                    parcel .writeParcelable(adjustment, flags);
                }
            }
            DateField$$Parcelable.write(ticket .salesStart, parcel, flags, parcelableMap);
            parcel .writeString(ticket .provider);
            // Nullable Integers get a marker first: -1 alone for null, or 1 followed by the value,
            // so a per-user maximum of 4 becomes 1, 4.
            if (ticket .mPerUserMax == null) {
                parcel .writeInt(- 1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(ticket .mPerUserMax);
            }
            if (ticket .providerId == null) {
                parcel .writeInt(- 1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(ticket .providerId);
            }
            parcel .writeString(ticket .name);
            parcel .writeString(ticket .description);
            DateField$$Parcelable.write(ticket .salesEnd, parcel, flags, parcelableMap);
            parcel .writeSerializable(ticket .basePrice);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public me.torsatia.lib.api.Ticket getParcel() {
        return ticket;
    }

    public static me.torsatia.lib.api.Ticket read(Parcel parcel, IdentityCollection parcelableMap) {
        int id = parcel .readInt();
        // A key already present returns the existing instance. If the key is merely reserved, the
        // ticket needs itself while unfinished, and an exception ends the read.
        if (parcelableMap .containsKey(id)) {
            if (parcelableMap .isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (me.torsatia.lib.api.Ticket) parcelableMap .get(id);
        }
        // The empty ticket is registered before its fields are read, so nested back-references
        // resolve to it.
        int assignedIdentity = parcelableMap .reserve();
        me.torsatia.lib.api.Ticket ticket = new me.torsatia.lib.api.Ticket();
        parcelableMap .put(assignedIdentity, ticket);
        ticket .mTotalPrice = ((BigDecimal) parcel .readSerializable());
        int count = parcel .readInt();
        List<Adjustment> adjustments = null;
        // A negative count restores null rather than an empty list.
        if (count >= 0) {
            adjustments = new ArrayList<Adjustment>(count);
            for (int i = 0; (i <count); i ++) {
                // The class loader of this wrapper is used to find the adjustment class when it is
                // unparcelled.
                Adjustment adjustment = ((Adjustment) parcel .readParcelable((me.torsatia.lib.api.Ticket$$Parcelable.class.getClassLoader())));
                adjustments .add(adjustment);
            }
        }
        ticket .adjustments = adjustments;
        ticket .salesStart = DateField$$Parcelable.read(parcel, parcelableMap);
        ticket .provider = parcel .readString();
        // Each marker is read before its value; a negative marker means nothing else was written
        // for that field.
        int perUserMaxMarker = parcel .readInt();
        ticket .mPerUserMax = ((perUserMaxMarker <0)?null:parcel .readInt());
        int providerIdMarker = parcel .readInt();
        ticket .providerId = ((providerIdMarker <0)?null:parcel .readInt());
        ticket .name = parcel .readString();
        ticket .description = parcel .readString();
        ticket .salesEnd = DateField$$Parcelable.read(parcel, parcelableMap);
        ticket .basePrice = ((BigDecimal) parcel .readSerializable());
        // Records the built ticket under the key from the stream for any later reference to it.
        parcelableMap .put(id, ticket);
        return ticket;
    }

}
