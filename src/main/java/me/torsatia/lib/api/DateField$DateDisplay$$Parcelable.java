/*
 * Writes the four display strings of a DateField.DateDisplay into a Parcel and reads them back. An
 * IdentityCollection keys each instance, so a display seen twice in one pass is written once and
 * restored as the same object. The DateField writer and reader call it with their shared map;
 * CREATOR and writeToParcel start with a fresh one.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DateField$DateDisplay$$Parcelable
    implements Parcelable, ParcelWrapper<DateField.DateDisplay>
{


@SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<DateField$DateDisplay$$Parcelable> CREATOR = new Parcelable.Creator<DateField$DateDisplay$$Parcelable>() {
        @SuppressWarnings({
            "unchecked"
        })
        @Override
        public DateField$DateDisplay$$Parcelable createFromParcel(Parcel parcel) {
            return new DateField$DateDisplay$$Parcelable(DateField$DateDisplay$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public DateField$DateDisplay$$Parcelable[] newArray(int size) {
            return new DateField$DateDisplay$$Parcelable[size];
        }
    }
    ;
    public DateField.DateDisplay dateDisplay;

    public DateField$DateDisplay$$Parcelable(DateField.DateDisplay dateDisplay) {
        this.dateDisplay = dateDisplay;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        DateField$DateDisplay$$Parcelable.write(dateDisplay, parcel, flags, new IdentityCollection());
    }

    public static void write(DateField.DateDisplay dateDisplay, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(dateDisplay);
        if (identity != -1) {
            // Already written: only its identity key is stored
            parcel.writeInt(identity);
        } else {
            // Strings go out through the getters in the order date, timezone, time, day; read
            // assigns the fields directly in that same order, so swapping any two here would put
            // values in the wrong fields.
            parcel.writeInt(identityMap.put(dateDisplay));
            parcel.writeString(dateDisplay.getDate());
            parcel.writeString(dateDisplay.getTimezone());
            parcel.writeString(dateDisplay.getTime());
            parcel.writeString(dateDisplay.getDay());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DateField.DateDisplay getParcel() {
        return dateDisplay;
    }

    public static DateField.DateDisplay read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is known but still marked reserved ends reading with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DateField.DateDisplay) identityMap.get(identity));
        } else {
            // The display enters the map before its strings are read and is filed under the
            // stream's key once complete, so later references to that key return it.
            int reservation = identityMap.reserve();
            DateField.DateDisplay dateDisplay = new DateField.DateDisplay();
            identityMap.put(reservation, dateDisplay);
            dateDisplay.date = parcel.readString();
            dateDisplay.timezone = parcel.readString();
            dateDisplay.time = parcel.readString();
            dateDisplay.day = parcel.readString();
            identityMap.put(identity, dateDisplay);
            return dateDisplay;
        }
    }

}
