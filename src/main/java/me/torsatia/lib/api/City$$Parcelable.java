/*
 * Flattens a City into an Android Parcel and rebuilds it field by field. write and read must walk
 * the fields in exactly the same order, since the parcel holds no names. Both share an
 * IdentityCollection with the neighborhood writer and reader: the first time an object is seen,
 * its fields go out behind a new key, later sightings write only that key, and reading resolves
 * such keys back to the same instance. The CREATOR and writeToParcel start each round with a fresh
 * identity map.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class City$$Parcelable
    implements Parcelable, ParcelWrapper<City>
{


@SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<City$$Parcelable> CREATOR = new Parcelable.Creator<City$$Parcelable>() {
        @SuppressWarnings({
            "unchecked"
        })
        @Override
        public City$$Parcelable createFromParcel(Parcel parcel) {
            return new City$$Parcelable(City$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public City$$Parcelable[] newArray(int size) {
            return new City$$Parcelable[size];
        }
    }
    ;
    public City city;

    public City$$Parcelable(City city) {
        this.city = city;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        City$$Parcelable.write(city, parcel, flags, new IdentityCollection());
    }

    public static void write(City city, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(city);
        if (identity != -1) {
            // Already written: only its identity key is stored
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(city));
            // Nullable numbers use a marker int: -1 means null and no value follows, 1 means the
            // value comes next; e.g. latitude 30.27 writes 1 then 30.27, while null writes only
            // -1.
            if (city.mLatitude == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(city.mLatitude);
            }
            parcel.writeString(city.createdAt);
            // The country goes through its converter as a nested Parcelable, outside this identity
            // map.
            new CityCountry.CityCountryConverter().toParcel(city.country, parcel);
            ArrayList<Neighborhood> neighborhoods = city.neighborhoods;
            // A null list writes -1; otherwise the size precedes the elements, so an empty list
            // writes 0 and stays distinct from null on read.
            if (neighborhoods == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(neighborhoods.size());
                for (Neighborhood neighborhood : city.neighborhoods) {
                    Neighborhood$$Parcelable.write(neighborhood, parcel, flags, identityMap);
                }
            }
            if (city.mLongitude == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(city.mLongitude);
            }
            parcel.writeString(city.timezone);
            parcel.writeString(city.imageUrl);
            if (city.mId == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(city.mId);
            }
            parcel.writeString(city.mShortName);
            // The boolean is stored as 1 or 0; read treats only 1 as true.
            parcel.writeInt(city.isNew ? 1 : 0);
            parcel.writeString(city.mName);
            parcel.writeString(city.mState);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public City getParcel() {
        return city;
    }

    public static City read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is known but still marked reserved cannot be resolved to a finished
            // object, so reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((City) identityMap.get(identity));
        } else {
            // The new City is put in the map before its fields are read, and again under the
            // stream's key once all fields are set, so later references to that key return this
            // instance.
            int reservation = identityMap.reserve();
            City city = new City();
            identityMap.put(reservation, city);
            // Reads the marker first and the value only when the marker is not negative, mirroring
            // write.
            city.mLatitude = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
            city.createdAt = parcel.readString();
            city.country = new CityCountry.CityCountryConverter().fromParcel(parcel);
            // A negative count means the list was null; 0 gives an empty list.
            int neighborhoodCount = parcel.readInt();
            ArrayList<Neighborhood> neighborhoods = null;
            if (neighborhoodCount >= 0) {
                neighborhoods = new ArrayList<>(neighborhoodCount);
                for (int i = 0; i < neighborhoodCount; i++) {
                    neighborhoods.add(Neighborhood$$Parcelable.read(parcel, identityMap));
                }
            }
            city.neighborhoods = neighborhoods;
            city.mLongitude = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
            city.timezone = parcel.readString();
            city.imageUrl = parcel.readString();
            city.mId = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
            city.mShortName = parcel.readString();
            city.isNew = parcel.readInt() == 1;
            city.mName = parcel.readString();
            city.mState = parcel.readString();
            identityMap.put(identity, city);
            return city;
        }
    }

}
