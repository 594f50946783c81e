/*
 * Moves a Venue through an Android Parcel by writing its fields in a fixed order and reading them
 * back in that same order. writeToParcel and CREATOR each begin with a new IdentityCollection.
 * write and read pass it through the City, Tag and Neighborhood readers and writers, and back into
 * themselves for redirectVenue, so an object reached twice is stored once as a key and rebuilt as
 * one shared instance. Each nullable boxed value carries a -1/1 marker, and each list carries its
 * size, or -1 for null, before its elements. lat, lng, priceLevel and the two flags are
 * primitives, so they are written bare.
 */
package me.torsatia.lib.api;

import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class Venue$$Parcelable implements Parcelable, ParcelWrapper<me.torsatia.lib.api.Venue> {

    /**
     * The venue this wrapper writes. The constructor sets it, and CREATOR sets it to the object
     * rebuilt by read.
     */
    public me.torsatia.lib.api.Venue venue$$0;

    public Venue$$Parcelable(me.torsatia.lib.api.Venue venue$$2) {
        this.venue$$0 = venue$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags$$0) {
        // A new identity map per top-level write keeps keys local to this Parcel.
        write(venue$$0, parcel$$1, flags$$0, new IdentityCollection());
    }

    public static void write(me.torsatia.lib.api.Venue venue$$2, android.os.Parcel parcel$$3, int flags$$1, IdentityCollection identityMap$$0) {
        // An instance already written is stored only as its identity.
        int identity$$1 = identityMap$$0.getKey(venue$$2);
        if (identity$$1 != -1) {
            parcel$$3.writeInt(identity$$1);
        } else {
            // put registers the venue before its fields are written, so a nested reference back to
            // it, such as a self redirect, finds the key and writes only that.
            parcel$$3.writeInt(identityMap$$0.put(venue$$2));
            parcel$$3.writeString(venue$$2.zipCode);
            // City goes through its own writer with the shared map.
            City$$Parcelable.write(venue$$2.city, parcel$$3, flags$$1, identityMap$$0);
            // A list is written as its size followed by each element, with -1 for null. An empty
            // list writes 0 and no elements, so it reads back as an empty list, not null.
            if (venue$$2.floorPlanUrls == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(venue$$2.floorPlanUrls.size());
                for (String s : venue$$2.floorPlanUrls) {
                    parcel$$3.writeString(s);
                }
            }
            parcel$$3.writeString(venue$$2.panoramaId);
            parcel$$3.writeString(venue$$2.placeId);
            parcel$$3.writeString(venue$$2.description);
            if (venue$$2.cityId == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(venue$$2.cityId);
            }
            // priceLevel is a primitive int, so no null marker precedes it.
            parcel$$3.writeInt(venue$$2.priceLevel);
            if (venue$$2.menuImageUrls == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(venue$$2.menuImageUrls.size());
                for (String s$$0 : venue$$2.menuImageUrls) {
                    parcel$$3.writeString(s$$0);
                }
            }
            parcel$$3.writeString(venue$$2.createdAt);
            parcel$$3.writeString(venue$$2.lastEventDate);
            if (venue$$2.id == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(venue$$2.id);
            }
            parcel$$3.writeString(venue$$2.firstEventDate);
            // lat and lng are primitive doubles and always written, with 0.0 when unset.
            parcel$$3.writeDouble(venue$$2.lat);
            parcel$$3.writeDouble(venue$$2.lng);
            if (venue$$2.requireTableGenderRatio == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(venue$$2.requireTableGenderRatio ? 1 : 0);
            }
            // The redirect venue goes through this same method with the shared map, so a venue
            // already written, including this one, is stored only as its key.
            write(venue$$2.redirectVenue, parcel$$3, flags$$1, identityMap$$0);
            // Primitive flags are stored as 1 or 0 with no marker.
            parcel$$3.writeInt(venue$$2.isFavorited ? 1 : 0);
            parcel$$3.writeInt(venue$$2.isNew ? 1 : 0);
            parcel$$3.writeString(venue$$2.url);
            parcel$$3.writeString(venue$$2.logoUrl);
            if (venue$$2.tags == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(venue$$2.tags.size());
                // Each tag is written by its own writer, so a tag shared by several venues in one
                // Parcel is stored once.
                for (Tag tag : venue$$2.tags) {
                    Tag$$Parcelable.write(tag, parcel$$3, flags$$1, identityMap$$0);
                }
            }
            parcel$$3.writeString(venue$$2.streetAddress);
            if (venue$$2.imageUrls == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(venue$$2.imageUrls.size());
                for (String s$$1 : venue$$2.imageUrls) {
                    parcel$$3.writeString(s$$1);
                }
            }
            parcel$$3.writeString(venue$$2.name);
            Neighborhood$$Parcelable.write(venue$$2.neighborhood, parcel$$3, flags$$1, identityMap$$0);
            // status goes through EnumField.EnumFieldConverter, and read must call fromParcel at
            // exactly this position to stay in step.
            new EnumField.EnumFieldConverter().toParcel(venue$$2.status, parcel$$3);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public me.torsatia.lib.api.Venue getParcel() {
        return venue$$0;
    }

    public static final Parcelable.Creator<Venue$$Parcelable> CREATOR = new Parcelable.Creator<Venue$$Parcelable>() {
        @Override
        public Venue$$Parcelable createFromParcel(android.os.Parcel parcel$$4) {
            // Reading starts its own identity map to mirror the one the writer used.
            return new Venue$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        @Override
        public Venue$$Parcelable[] newArray(int size) {
            return new Venue$$Parcelable[size];
        }
    };

    public static me.torsatia.lib.api.Venue read(android.os.Parcel parcel$$6, IdentityCollection identityMap$$1) {
        int identity$$2 = parcel$$6.readInt();
        // A known identity refers to an instance already read, unless it is still being built.
        if (identityMap$$1.containsKey(identity$$2)) {
            if (identityMap$$1.isReserved(identity$$2)) {
                // A reserved key that is not yet bound to a finished venue cannot be returned, so
                // reading stops here.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (me.torsatia.lib.api.Venue) identityMap$$1.get(identity$$2);
        } else {
            // Binds the empty venue under a reserved key before the fields are read; it is
            // recorded under the stream's key only when complete.
            int identity$$3 = identityMap$$1.reserve();
            me.torsatia.lib.api.Venue venue$$1 = new me.torsatia.lib.api.Venue();
            identityMap$$1.put(identity$$3, venue$$1);
            venue$$1.zipCode = parcel$$6.readString();
            venue$$1.city = City$$Parcelable.read(parcel$$6, identityMap$$1);
            int int$$5 = parcel$$6.readInt();
            if (int$$5 < 0) {
                venue$$1.floorPlanUrls = null;
            } else {
                // A non-negative marker is the list size. The list is presized to it and filled
                // with exactly that many strings, so 2 reads two strings and 0 gives an empty
                // list.
                ArrayList<java.lang.String> list$$0 = new ArrayList<java.lang.String>(int$$5);
                for (int int$$6 = 0; int$$6 < int$$5; int$$6++) {
                    String html$encode$string$$0$$2 = parcel$$6.readString();
                    list$$0.add(html$encode$string$$0$$2);
                }
                venue$$1.floorPlanUrls = list$$0;
            }
            venue$$1.panoramaId = parcel$$6.readString();
            venue$$1.placeId = parcel$$6.readString();
            venue$$1.description = parcel$$6.readString();
            int int$$7 = parcel$$6.readInt();
            if (int$$7 < 0) {
                venue$$1.cityId = null;
            } else {
                venue$$1.cityId = parcel$$6.readInt();
            }
            // Read bare to match the unmarked write of priceLevel.
            venue$$1.priceLevel = parcel$$6.readInt();
            int int$$9 = parcel$$6.readInt();
            if (int$$9 < 0) {
                venue$$1.menuImageUrls = null;
            } else {
                ArrayList<java.lang.String> list$$1 = new ArrayList<java.lang.String>(int$$9);
                for (int int$$10 = 0; int$$10 < int$$9; int$$10++) {
                    String html$encode$string$$0$$3 = parcel$$6.readString();
                    list$$1.add(html$encode$string$$0$$3);
                }
                venue$$1.menuImageUrls = list$$1;
            }
            venue$$1.createdAt = parcel$$6.readString();
            venue$$1.lastEventDate = parcel$$6.readString();
            int int$$12 = parcel$$6.readInt();
            if (int$$12 < 0) {
                venue$$1.id = null;
            } else {
                venue$$1.id = parcel$$6.readInt();
            }
            venue$$1.firstEventDate = parcel$$6.readString();
            venue$$1.lat = parcel$$6.readDouble();
            venue$$1.lng = parcel$$6.readDouble();
            int int$$14 = parcel$$6.readInt();
            if (int$$14 < 0) {
                venue$$1.requireTableGenderRatio = null;
            } else {
                // After a present marker, only 1 becomes true.
                venue$$1.requireTableGenderRatio = parcel$$6.readInt() == 1;
            }
            // Reads the redirect venue through this same method and map, so a key already rebuilt
            // in this read returns that instance.
            venue$$1.redirectVenue = read(parcel$$6, identityMap$$1);
            // Only a stored 1 becomes true, matching the 1/0 write.
            venue$$1.isFavorited = parcel$$6.readInt() == 1;
            venue$$1.isNew = parcel$$6.readInt() == 1;
            venue$$1.url = parcel$$6.readString();
            venue$$1.logoUrl = parcel$$6.readString();
            int int$$15 = parcel$$6.readInt();
            if (int$$15 < 0) {
                venue$$1.tags = null;
            } else {
                ArrayList<me.torsatia.lib.api.Tag> list$$2 = new ArrayList<me.torsatia.lib.api.Tag>(int$$15);
                for (int int$$16 = 0; int$$16 < int$$15; int$$16++) {
                    // Each tag is rebuilt by its own reader with the shared map, so a repeated key
                    // yields the same Tag instance.
                    me.torsatia.lib.api.Tag tag$$1 = Tag$$Parcelable.read(parcel$$6, identityMap$$1);
                    list$$2.add(tag$$1);
                }
                venue$$1.tags = list$$2;
            }
            venue$$1.streetAddress = parcel$$6.readString();
            int int$$17 = parcel$$6.readInt();
            if (int$$17 < 0) {
                venue$$1.imageUrls = null;
            } else {
                ArrayList<java.lang.String> list$$3 = new ArrayList<java.lang.String>(int$$17);
                for (int int$$18 = 0; int$$18 < int$$17; int$$18++) {
                    String html$encode$string$$0$$4 = parcel$$6.readString();
                    list$$3.add(html$encode$string$$0$$4);
                }
                venue$$1.imageUrls = list$$3;
            }
            venue$$1.name = parcel$$6.readString();
            venue$$1.neighborhood = Neighborhood$$Parcelable.read(parcel$$6, identityMap$$1);
            // Must stay last, mirroring the converter call that ends write.
            venue$$1.status = new EnumField.EnumFieldConverter().fromParcel(parcel$$6);
            // Records the finished venue under the stream's key, so a later occurrence returns
            // this instance.
            identityMap$$1.put(identity$$2, venue$$1);
            return venue$$1;
        }
    }
}
