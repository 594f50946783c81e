/*
 * Writes a Filters into an Android Parcel and rebuilds it, using Parceler's IdentityCollection to
 * number each instance so a repeated instance is written once and later only referenced. write and
 * read must handle the fields in the same fixed order: identity, hasGuestlist, endDate, onDate,
 * hasTickets, tagIds, hasTables, isNew, isFeatured, startDate, neighborhoodIds. A nullable Boolean
 * is a flag int (-1 for null, 1 otherwise) followed by 1 or 0. A list is a count (-1 for null)
 * followed by that many strings.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Filters$$Parcelable implements Parcelable, ParcelWrapper<Filters> {
    public static final Parcelable.Creator<Filters$$Parcelable> CREATOR = new Parcelable.Creator<Filters$$Parcelable>() {
        @Override
        public Filters$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts with an empty identity map, so identity numbers only
            // mean something within one parcel.
            return new Filters$$Parcelable(Filters$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Filters$$Parcelable[] newArray(int size) {
            return new Filters$$Parcelable[size];
        }
    };
    public Filters filters$$0;

    public Filters$$Parcelable(Filters filters) {
        filters$$0 = filters;
    }

    public static Filters read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity means this Filters was already read earlier in the same parcel. A
        // still-reserved entry means it is still being built, so reading stops with an exception
        // instead of returning a half-filled object.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Filters) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        Filters filters = new Filters();
        // The new instance is stored under its reservation before any field is read.
        identityMap.put(reservation, filters);
        // The flag is read first, and the value int is read only when the flag is not negative; 1
        // maps to true and anything else to false. For example, -1 gives null, and 1 followed by 0
        // gives false.
        filters.hasGuestlist = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
        filters.endDate = (Date) parcel.readSerializable();
        filters.onDate = (Date) parcel.readSerializable();
        filters.hasTickets = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
        int tagCount = parcel.readInt();
        ArrayList<String> tagIds = null;
        // A count of -1 restores null rather than an empty list, keeping the difference the writer
        // recorded; a count of 0 gives an empty list.
        if (tagCount >= 0) {
            tagIds = new ArrayList<>(tagCount);
            for (int index = 0; index < tagCount; index++) {
                tagIds.add(parcel.readString());
            }
        }
        filters.tagIds = tagIds;
        filters.hasTables = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
        filters.isNew = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
        filters.isFeatured = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
        filters.startDate = (Date) parcel.readSerializable();
        int neighborhoodCount = parcel.readInt();
        ArrayList<String> neighborhoodIds = null;
        if (neighborhoodCount >= 0) {
            neighborhoodIds = new ArrayList<>(neighborhoodCount);
            for (int index = 0; index < neighborhoodCount; index++) {
                neighborhoodIds.add(parcel.readString());
            }
        }
        filters.neighborhoodIds = neighborhoodIds;
        // Registers the finished object under the identity read from the parcel, so later entries
        // carrying that number return this instance.
        identityMap.put(identity, filters);
        return filters;
    }

    public static void write(Filters filters, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written in this parcel; otherwise only its
        // number is written and the fields are skipped.
        int identity = identityMap.getKey(filters);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put assigns the instance a number, which is written ahead of its fields to match the
        // first readInt in read.
        parcel.writeInt(identityMap.put(filters));
        if (filters.hasGuestlist == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(filters.hasGuestlist.booleanValue() ? 1 : 0);
        }
        parcel.writeSerializable(filters.endDate);
        parcel.writeSerializable(filters.onDate);
        if (filters.hasTickets == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(filters.hasTickets.booleanValue() ? 1 : 0);
        }
        if (filters.tagIds == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(filters.tagIds.size());
            for (String tagId : filters.tagIds) {
                parcel.writeString(tagId);
            }
        }
        if (filters.hasTables == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(filters.hasTables.booleanValue() ? 1 : 0);
        }
        if (filters.isNew == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(filters.isNew.booleanValue() ? 1 : 0);
        }
        if (filters.isFeatured == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(filters.isFeatured.booleanValue() ? 1 : 0);
        }
        parcel.writeSerializable(filters.startDate);
        if (filters.neighborhoodIds == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(filters.neighborhoodIds.size());
            for (String neighborhoodId : filters.neighborhoodIds) {
                parcel.writeString(neighborhoodId);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Filters getParcel() {
        return filters$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // As with createFromParcel, each call uses a new identity map, so shared instances are
        // only detected within this one write.
        write(filters$$0, parcel, flags, new IdentityCollection());
    }
}
