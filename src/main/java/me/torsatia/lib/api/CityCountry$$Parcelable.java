/*
 * Writes a CityCountry's code and name to a Parcel and reads them back in the same order. An
 * IdentityCollection keys each instance, so one seen twice in a pass is written once and read back
 * as the same object. The CREATOR and writeToParcel begin with a fresh identity map.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CityCountry$$Parcelable
    implements Parcelable, ParcelWrapper<CityCountry>
{


@SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<CityCountry$$Parcelable> CREATOR = new Parcelable.Creator<CityCountry$$Parcelable>() {
        @SuppressWarnings({
            "unchecked"
        })
        @Override
        public CityCountry$$Parcelable createFromParcel(Parcel parcel) {
            return new CityCountry$$Parcelable(CityCountry$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public CityCountry$$Parcelable[] newArray(int size) {
            return new CityCountry$$Parcelable[size];
        }
    }
    ;
    public CityCountry cityCountry;

    public CityCountry$$Parcelable(CityCountry cityCountry) {
        this.cityCountry = cityCountry;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        CityCountry$$Parcelable.write(cityCountry, parcel, flags, new IdentityCollection());
    }

    public static void write(CityCountry cityCountry, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(cityCountry);
        if (identity != -1) {
            // Already written: only its identity key is stored
            parcel.writeInt(identity);
        } else {
            // A new object first gets a key, written ahead of its fields so read can tell a first
            // sighting from a repeat.
            parcel.writeInt(identityMap.put(cityCountry));
            parcel.writeString(cityCountry.code);
            parcel.writeString(cityCountry.name);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public CityCountry getParcel() {
        return cityCountry;
    }

    public static CityCountry read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is known but still marked reserved cannot be resolved to a finished
            // object, so reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((CityCountry) identityMap.get(identity));
        } else {
            // The object enters the map before its two strings are read and is filed under the
            // stream's key once complete.
            int reservation = identityMap.reserve();
            CityCountry cityCountry = new CityCountry();
            identityMap.put(reservation, cityCountry);
            // Field order must match write: code first, then name.
            cityCountry.code = parcel.readString();
            cityCountry.name = parcel.readString();
            identityMap.put(identity, cityCountry);
            return cityCountry;
        }
    }

}
