/*
 * Moves an EventList through an Android Parcel with the same keyed scheme the other parcel
 * wrappers use. write emits an identity key and then city, refs, the strings, eventIds and slug in
 * a fixed order, and read rebuilds them in that same order. A shared IdentityCollection lets a
 * repeated object be written once and referenced afterwards by key.
 */
package me.torsatia.lib.api;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class EventList$$Parcelable implements Parcelable, ParcelWrapper<me.torsatia.lib.api.EventList> {

    /**
     * The wrapped EventList, returned by getParcel.
     */
    public me.torsatia.lib.api.EventList eventList$$0;

    public EventList$$Parcelable(me.torsatia.lib.api.EventList eventList$$6) {
        this.eventList$$0 = eventList$$6;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(eventList$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(me.torsatia.lib.api.EventList eventList$$7, android.os.Parcel parcel$$1, int flags, IdentityCollection parcelContext$$1) {
        int identity$$2 = parcelContext$$1.getKey(eventList$$7);
        if (identity$$2 != -1) {
            parcel$$1.writeInt(identity$$2);
        } else {
            // The list is registered and its key written before the nested city write, so a nested
            // object referring back here is written as a key.
            parcel$$1.writeInt(parcelContext$$1.put(eventList$$7));
            City$$Parcelable.write(eventList$$7.city, parcel$$1, flags, parcelContext$$1);
            // refs are written through the converter, which puts them into the parcel as a whole
            // nested Parcelable.
            new EventList.EventListRefsConverter().toParcel(eventList$$7.refs, parcel$$1);
            parcel$$1.writeString(eventList$$7.imageUrl);
            parcel$$1.writeString(eventList$$7.name);
            parcel$$1.writeString(eventList$$7.description);
            parcel$$1.writeString(eventList$$7.id);
            if (eventList$$7.eventIds == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(eventList$$7.eventIds.size());
                // Each Integer gets a marker: -1 for null, or 1 followed by its value. For
                // example, [5, null] writes 2, 1, 5, -1.
                for (java.lang.Integer integer$$3 : eventList$$7.eventIds) {
                    if (integer$$3 == null) {
                        parcel$$1.writeInt(-1);
                    } else {
                        parcel$$1.writeInt(1);
                        parcel$$1.writeInt(integer$$3);
                    }
                }
            }
            parcel$$1.writeString(eventList$$7.slug);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<me.torsatia.lib.api.EventList$$Parcelable> CREATOR = new Parcelable.Creator<me.torsatia.lib.api.EventList$$Parcelable>() {

        @Override
        public me.torsatia.lib.api.EventList$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new me.torsatia.lib.api.EventList$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public me.torsatia.lib.api.EventList$$Parcelable[] newArray(int size) {
            return new me.torsatia.lib.api.EventList$$Parcelable[size];
        }
    };

    public static me.torsatia.lib.api.EventList read(android.os.Parcel parcel$$3, IdentityCollection parcelContext$$3) {
        int identity$$4 = parcel$$3.readInt();
        if (parcelContext$$3.containsKey(identity$$4)) {
            // A reserved but unfinished key means the object is still being built, so it cannot be
            // returned and reading stops with an exception.
            if (parcelContext$$3.isReserved(identity$$4)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (me.torsatia.lib.api.EventList) parcelContext$$3.get(identity$$4);
            }
        } else {
            int identity$$5 = parcelContext$$3.reserve();
            me.torsatia.lib.api.EventList eventList$$5 = new me.torsatia.lib.api.EventList();
            // Registered before its fields are read, so nested reads can reach the partly filled
            // list.
            parcelContext$$3.put(identity$$5, eventList$$5);
            eventList$$5.city = City$$Parcelable.read(parcel$$3, parcelContext$$3);
            eventList$$5.refs = new EventList.EventListRefsConverter().fromParcel(parcel$$3);
            eventList$$5.imageUrl = parcel$$3.readString();
            eventList$$5.name = parcel$$3.readString();
            eventList$$5.description = parcel$$3.readString();
            eventList$$5.id = parcel$$3.readString();
            int size$$0 = parcel$$3.readInt();
            java.util.ArrayList<java.lang.Integer> list$$1;
            if (size$$0 < 0) {
                list$$1 = null;
            } else {
                list$$1 = new java.util.ArrayList<java.lang.Integer>(size$$0);
                for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                    // The condition's readInt consumes the marker first. A negative marker gives
                    // null with no value following; otherwise the second readInt is the value
                    // itself.
                    list$$1.add(parcel$$3.readInt() < 0 ? null : parcel$$3.readInt());
                }
            }
            eventList$$5.eventIds = list$$1;
            eventList$$5.slug = parcel$$3.readString();
            // Also stored under the key read from the parcel, so later back-references resolve to
            // this instance.
            parcelContext$$3.put(identity$$4, eventList$$5);
            return eventList$$5;
        }
    }

    @Override
    public me.torsatia.lib.api.EventList getParcel() {
        return eventList$$0;
    }
}
