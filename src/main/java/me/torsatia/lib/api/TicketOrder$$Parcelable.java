/*
 * Carries a TicketOrder through an Android Parcel using Parceler's identity tracking. write first
 * emits an identity int. An order already recorded in the same IdentityCollection is written as
 * that int alone; otherwise every field follows in a fixed sequence, with the user and event
 * handed to their own parcelable helpers sharing the same map. read must consume the fields in
 * exactly that sequence. It reserves an identity slot before reading nested objects, so a
 * reference back to an order still being built is detected as a loop. writeToParcel and CREATOR
 * each start a new map for every top-level parcel.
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

public class TicketOrder$$Parcelable
    implements Parcelable, ParcelWrapper<TicketOrder>
{

    public TicketOrder ticketOrder;

    @SuppressWarnings("unchecked")
    public TicketOrder$$Parcelable(TicketOrder order) {
        ticketOrder = order;
    }

    @Override
    public TicketOrder getParcel() {
        return ticketOrder;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(ticketOrder, parcel, flags, new IdentityCollection());
    }

    @SuppressWarnings("unchecked")
    public static void write(TicketOrder order, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 when this order has not yet been written into this parcel.
        int identity = identityMap.getKey(order);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new identity is written before the fields so that read can register the object
            // under it.
            parcel.writeInt(identityMap.put(order));
            UserDetails$$Parcelable.write(order.mUser, parcel, flags, identityMap);
            parcel.writeString(order.orderNumber);
            // Size -1 marks a null list, distinct from size 0, so read restores null and empty
            // lists faithfully.
            if (order.totalAdjustments == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.totalAdjustments.size());
                for (Adjustment adjustment : order.totalAdjustments) {
                    // Each element goes through writeParcelable, so Adjustment must be Parcelable,
                    // and read casts it back.
                    parcel.writeParcelable(adjustment, flags);
                }
            }
            parcel.writeInt(order.mUserId);
            if (order.mTicketBookings == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.mTicketBookings.size());
                for (TicketBooking ticketBooking : order.mTicketBookings) {
                    parcel.writeParcelable(ticketBooking, flags);
                }
            }
            parcel.writeSerializable(order.totalPrice);
            parcel.writeString(order.additionalInfo);
            parcel.writeInt(order.mIdentifier);
            Event$$Parcelable.write(order.mEvent, parcel, flags, identityMap);
            parcel.writeSerializable(order.basePrice);
            // The enum is stored by constant name, with a null string for no type. Renaming a
            // constant makes Enum.valueOf fail when reading parcels that carry the old name.
            parcel.writeString(((order.type == null)? null : order.type.name()));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @SuppressWarnings("unchecked")
    public static TicketOrder read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity either points to an order still under construction, which is a loop, or
        // to a finished instance that is returned shared.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return ((TicketOrder) identityMap.get(identity));
        }
        // The reservation happens before any nested read, so a nested back-reference to this order
        // finds it reserved.
        int reservation = identityMap.reserve();
        TicketOrder order = new TicketOrder();
        identityMap.put(reservation, order);
        order.mUser = UserDetails$$Parcelable.read(parcel, identityMap);
        order.orderNumber = parcel.readString();
        {
            int size = parcel.readInt();
            // Size -1 yields null, and the loop then runs zero times, so the null list is never
            // dereferenced.
            List<Adjustment> list = (size < 0 ? null : new ArrayList<Adjustment>(size));
            for (int i = 0; i < size; i++)
                list.add((Adjustment) parcel.readParcelable(TicketOrder$$Parcelable.class.getClassLoader()));
            order.totalAdjustments = list;
        }
        order.mUserId = parcel.readInt();
        {
            int size = parcel.readInt();
            List<TicketBooking> list = (size < 0 ? null : new ArrayList<TicketBooking>(size));
            for (int i = 0; i < size; i++)
                list.add((TicketBooking) parcel.readParcelable(TicketOrder$$Parcelable.class.getClassLoader()));
            order.mTicketBookings = list;
        }
        order.totalPrice = (BigDecimal) parcel.readSerializable();
        order.additionalInfo = parcel.readString();
        order.mIdentifier = parcel.readInt();
        order.mEvent = Event$$Parcelable.read(parcel, identityMap);
        order.basePrice = (BigDecimal) parcel.readSerializable();
        {
            String enumName = parcel.readString();
            order.type = (enumName == null)? null : Enum.valueOf(BookingItem.Type.class, enumName);
        }
        // Re-registers the finished order under the identity read from the parcel, so later
        // references to that identity return this instance.
        identityMap.put(identity, order);
        return order;
    }

    public static final Parcelable.Creator<TicketOrder$$Parcelable> CREATOR = new Parcelable.Creator<TicketOrder$$Parcelable>() {
        @Override
        public TicketOrder$$Parcelable createFromParcel(Parcel source) {
            // Each top-level unparcel uses its own identity map, matching the fresh map used in
            // writeToParcel.
            return new TicketOrder$$Parcelable(read(source, new IdentityCollection()));
        }

        @Override
        public TicketOrder$$Parcelable[] newArray(int size) {
            return new TicketOrder$$Parcelable[size];
        }
    };

}
