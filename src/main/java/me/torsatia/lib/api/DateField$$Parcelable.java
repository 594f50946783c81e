/*
 * Writes a DateField into a Parcel and rebuilds it, with the local and UTC dates as Serializable
 * values, the zone as a string and the display block through its own writer and reader. write and
 * read must keep the same field order. The shared IdentityCollection means a DateField or
 * DateDisplay met twice in one pass is written once and resolved to the same instance on read.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DateField$$Parcelable
    implements Parcelable, ParcelWrapper<DateField>
{


@SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<DateField$$Parcelable> CREATOR = new Parcelable.Creator<DateField$$Parcelable>() {
        @SuppressWarnings({
            "unchecked"
        })
        @Override
        public DateField$$Parcelable createFromParcel(Parcel parcel) {
            return new DateField$$Parcelable(DateField$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public DateField$$Parcelable[] newArray(int size) {
            return new DateField$$Parcelable[size];
        }
    }
    ;
    public DateField dateField;

    public DateField$$Parcelable(DateField dateField) {
        this.dateField = dateField;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        DateField$$Parcelable.write(dateField, parcel, flags, new IdentityCollection());
    }

    public static void write(DateField dateField, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(dateField);
        if (identity != -1) {
            // Already written: only its identity key is stored
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(dateField));
            // Dates are written as Serializable objects and cast back to Date on read.
            parcel.writeSerializable(dateField.localTime);
            parcel.writeString(dateField.timezone);
            parcel.writeSerializable(dateField.utcTime);
            // The display is written with this same identity map, so both objects share one key
            // space.
            DateField$DateDisplay$$Parcelable.write(dateField.display, parcel, flags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DateField getParcel() {
        return dateField;
    }

    public static DateField read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A known key that is still marked reserved stops reading with an exception rather
            // than returning an unfinished object.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DateField) identityMap.get(identity));
        } else {
            // The DateField is in the map before its fields, including the nested display, are
            // read, and is filed under the stream's key at the end.
            int reservation = identityMap.reserve();
            DateField dateField = new DateField();
            identityMap.put(reservation, dateField);
            dateField.localTime = (Date) parcel.readSerializable();
            dateField.timezone = parcel.readString();
            dateField.utcTime = (Date) parcel.readSerializable();
            dateField.display = DateField$DateDisplay$$Parcelable.read(parcel, identityMap);
            identityMap.put(identity, dateField);
            return dateField;
        }
    }

}
