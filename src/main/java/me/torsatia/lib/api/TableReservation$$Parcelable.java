/*
 * Writes a TableReservation into an Android Parcel and reads it back. Its Money and Event members
 * go through their own wrappers, which share the same IdentityCollection, so an object met twice
 * is stored once and comes back shared. The status and the booking type use their own encodings.
 * Because the stream has no field names, write and read must list the fields in exactly the same
 * order; adding a field to one means adding it at the same place in the other.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class TableReservation$$Parcelable
    implements Parcelable, ParcelWrapper<me.torsatia.lib.api.TableReservation>
{

    public me.torsatia.lib.api.TableReservation tableReservation;
    /**
     * Each parcel gets a new IdentityCollection, so identity keys are valid only inside one
     * parcel.
     */
    public final static Parcelable.Creator<TableReservation$$Parcelable> CREATOR = new Creator<TableReservation$$Parcelable>() {


        @Override
        public TableReservation$$Parcelable createFromParcel(Parcel parcel) {
            return new TableReservation$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TableReservation$$Parcelable[] newArray(int size) {
            return new TableReservation$$Parcelable[size] ;
        }

    }
    ;

    public TableReservation$$Parcelable(me.torsatia.lib.api.TableReservation tableReservation) {
        this.tableReservation = tableReservation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(tableReservation, parcel, flags, new IdentityCollection());
    }

    /**
     * A reservation already written in this pass is reduced to its key. Otherwise a new key comes
     * first, then each field in a fixed order.
     */
    public static void write(me.torsatia.lib.api.TableReservation tableReservation, Parcel parcel, int flags, IdentityCollection parcelableMap) {
        int identity = parcelableMap .getKey(tableReservation);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(parcelableMap .put(tableReservation));
            // Primitive int fields are written directly with no null marker, since they cannot be
            // null.
            parcel .writeInt(tableReservation .mId);
            // BigDecimal is written through Java serialization, and read back with a cast to
            // BigDecimal.
            parcel .writeSerializable(tableReservation .mPricePaid);
            parcel .writeInt(tableReservation .mVenueId);
            parcel .writeString(tableReservation .mDescription);
            parcel .writeString(tableReservation .mDeleted);
            parcel .writeInt(tableReservation .mMaxOccupancy);
            parcel .writeInt(tableReservation .mTableId);
            Money$$Parcelable.write(tableReservation .mMinimumSpend, parcel, flags, parcelableMap);
            parcel .writeString(tableReservation .details);
            parcel .writeString(tableReservation .mTitle);
            parcel .writeString(tableReservation .mDate);
            Event$$Parcelable.write(tableReservation .event, parcel, flags, parcelableMap);
            // The status is written by the converter from EnumField, and read back by that
            // converter's fromParcel at the matching position.
            new EnumField.EnumFieldConverter().toParcel(tableReservation .status,((Parcel) parcel));
            String typeName = null;
            // The enum travels as its constant name, or as a null string when the type is unset,
            // so an unset type reads back as null.
            BookingItem.Type type = tableReservation .type;
            if (type != null) {
                typeName = type .name();
            }
            parcel .writeString(typeName);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public me.torsatia.lib.api.TableReservation getParcel() {
        return tableReservation;
    }

    public static me.torsatia.lib.api.TableReservation read(Parcel parcel, IdentityCollection parcelableMap) {
        int id = parcel .readInt();
        // A key seen before returns the instance already built. A key that is only reserved means
        // the object would need itself before it is complete, so reading stops with an exception.
        if (parcelableMap .containsKey(id)) {
            if (parcelableMap .isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (me.torsatia.lib.api.TableReservation) parcelableMap .get(id);
        }
        // The new instance is placed under a reserved key before any field is read, so that nested
        // objects in the stream that refer back to this reservation resolve to it.
        int assignedIdentity = parcelableMap .reserve();
        me.torsatia.lib.api.TableReservation tableReservation = new me.torsatia.lib.api.TableReservation();
        parcelableMap .put(assignedIdentity, tableReservation);
        tableReservation .mId = parcel .readInt();
        tableReservation .mPricePaid = ((BigDecimal) parcel .readSerializable());
        tableReservation .mVenueId = parcel .readInt();
        tableReservation .mDescription = parcel .readString();
        tableReservation .mDeleted = parcel .readString();
        tableReservation .mMaxOccupancy = parcel .readInt();
        tableReservation .mTableId = parcel .readInt();
        tableReservation .mMinimumSpend = Money$$Parcelable.read(parcel, parcelableMap);
        tableReservation .details = parcel .readString();
        tableReservation .mTitle = parcel .readString();
        tableReservation .mDate = parcel .readString();
        tableReservation .event = Event$$Parcelable.read(parcel, parcelableMap);
        tableReservation .status = new EnumField.EnumFieldConverter().fromParcel(((Parcel) parcel));
        String typeName = parcel .readString();
        // Enum.valueOf throws IllegalArgumentException for a name that matches no constant of
        // BookingItem.Type. A null name maps to null.
        tableReservation .type = ((typeName == null)?null:Enum.valueOf(BookingItem.Type.class, typeName));
        // Stores the completed reservation under the key read at the start.
        parcelableMap .put(id, tableReservation);
        return tableReservation;
    }

}
