/*
 * Carries an EventList.Refs through an Android Parcel by writing an identity key and then its
 * single eventsUrl string; read takes them back in the same order. A Refs already written in the
 * same IdentityCollection is emitted only as its key and restored as the same instance.
 */
package me.torsatia.lib.api;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class EventList$Refs$$Parcelable implements Parcelable, ParcelWrapper<EventList.Refs> {

    public EventList.Refs refs$$0;

    public EventList$Refs$$Parcelable(EventList.Refs refs$$2) {
        this.refs$$0 = refs$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(refs$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(EventList.Refs refs$$3, android.os.Parcel parcel$$1, int flags, IdentityCollection parcelContext$$1) {
        // -1 means this Refs has not been written yet in this context.
        int identity$$0 = parcelContext$$1.getKey(refs$$3);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put assigns and returns the new key, which read uses to spot later back-references.
            parcel$$1.writeInt(parcelContext$$1.put(refs$$3));
            parcel$$1.writeString(refs$$3.eventsUrl);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EventList$Refs$$Parcelable> CREATOR = new Parcelable.Creator<EventList$Refs$$Parcelable>() {

        @Override
        public EventList$Refs$$Parcelable createFromParcel(android.os.Parcel parcel$$1) {
            return new EventList$Refs$$Parcelable(read(parcel$$1, new IdentityCollection()));
        }

        @Override
        public EventList$Refs$$Parcelable[] newArray(int size) {
            return new EventList$Refs$$Parcelable[size];
        }
    };

    public static EventList.Refs read(android.os.Parcel parcel$$2, IdentityCollection parcelContext$$2) {
        int identity$$3 = parcel$$2.readInt();
        if (parcelContext$$2.containsKey(identity$$3)) {
            // A reserved key points to a Refs whose read has not finished, so reading stops with
            // ParcelerRuntimeException.
            if (parcelContext$$2.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (EventList.Refs) parcelContext$$2.get(identity$$3);
            }
        } else {
            int identity$$4 = parcelContext$$2.reserve();
            EventList.Refs refs$$1 = new EventList.Refs();
            // Registered before its field is read, following the same pattern as the other parcel
            // readers.
            parcelContext$$2.put(identity$$4, refs$$1);
            refs$$1.eventsUrl = parcel$$2.readString();
            // Stored under the parcel's key as well, so repeated keys resolve to this same
            // instance.
            parcelContext$$2.put(identity$$3, refs$$1);
            return refs$$1;
        }
    }

    @Override
    public EventList.Refs getParcel() {
        return refs$$0;
    }
}
