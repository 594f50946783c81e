/*
 * Converts an Event to and from an Android Parcel field by field, and wraps it so it can travel as
 * a Parcelable. writeToParcel and CREATOR each start a fresh IdentityCollection and pass it to the
 * static write and read. Those pass the same collection down to the Venue, Table, Artist,
 * GuestList and Tag helpers, so an object met twice in one graph is written once and afterwards
 * referred to by its key. write and read must visit the fields in exactly the same order with the
 * same encodings, because the parcel holds no field names.
 */
package me.torsatia.lib.api;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class Event$$Parcelable implements Parcelable, ParcelWrapper<me.torsatia.lib.api.Event> {

    /**
     * The wrapped Event: writeToParcel serializes it and getParcel returns it.
     */
    public me.torsatia.lib.api.Event event$$0;

    public Event$$Parcelable(me.torsatia.lib.api.Event event$$16) {
        this.event$$0 = event$$16;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // A new IdentityCollection for each top-level write means identity keys are shared only
        // within this one call's object graph.
        write(event$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(me.torsatia.lib.api.Event event$$17, android.os.Parcel parcel$$1, int flags, IdentityCollection parcelContext$$1) {
        // getKey returns -1 for an object not yet written in this context; any other value is the
        // key it was given when first written.
        int identity$$4 = parcelContext$$1.getKey(event$$17);
        if (identity$$4 != -1) {
            // Already written, so only its key is emitted; read resolves that key to the instance
            // it rebuilt earlier, and shared references come back as the same object.
            parcel$$1.writeInt(identity$$4);
        } else {
            // put registers the Event and returns its new key, which is written ahead of the
            // fields so read can look it up. Registering before the nested writes lets a nested
            // object that points back here be written as a key instead of recursing again.
            parcel$$1.writeInt(parcelContext$$1.put(event$$17));
            // Booleans are encoded as int 1 or 0, and read treats exactly 1 as true.
            parcel$$1.writeInt(event$$17.mHasTickets ? 1 : 0);
            Venue$$Parcelable.write(event$$17.venue, parcel$$1, flags, parcelContext$$1);
            parcel$$1.writeString(event$$17.liveStreamMessage);
            parcel$$1.writeString(event$$17.ticketSalesEnd);
            parcel$$1.writeString(event$$17.type);
            parcel$$1.writeString(event$$17.mDescription);
            parcel$$1.writeInt(event$$17.hasGuestList ? 1 : 0);
            // Lists are written as a size followed by the elements, with -1 standing for a null
            // list, so read can tell null apart from empty (size 0).
            if (event$$17.tables == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(event$$17.tables.size());
                for (me.torsatia.lib.api.Table table$$3 : event$$17.tables) {
                    Table$$Parcelable.write(table$$3, parcel$$1, flags, parcelContext$$1);
                }
            }
            parcel$$1.writeString(event$$17.mEndUTC);
            parcel$$1.writeString(event$$17.tableReservationCutoff);
            parcel$$1.writeString(event$$17.mStartUTC);
            if (event$$17.artists == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(event$$17.artists.size());
                for (me.torsatia.lib.api.Artist artist$$3 : event$$17.artists) {
                    Artist$$Parcelable.write(artist$$3, parcel$$1, flags, parcelContext$$1);
                }
            }
            parcel$$1.writeString(event$$17.mEnd);
            parcel$$1.writeString(event$$17.ticketProvider);
            parcel$$1.writeInt(event$$17.hasOfflineBookings ? 1 : 0);
            parcel$$1.writeString(event$$17.mImageUrl);
            // The booking list and the attendees go through converter objects that do their own
            // encoding; read must call fromParcel on the same converters at the matching position.
            new UserBooking.UserBookingListConverter().toParcel(event$$17.userBookings, parcel$$1);
            new Attendees.AttendeesConverter().toParcel(event$$17.attendees, parcel$$1);
            parcel$$1.writeInt(event$$17.mId);
            parcel$$1.writeInt(event$$17.isFavorited ? 1 : 0);
            parcel$$1.writeString(event$$17.liveStreamUrl);
            parcel$$1.writeInt(event$$17.mVenueId);
            GuestList$$Parcelable.write(event$$17.mGuestList, parcel$$1, flags, parcelContext$$1);
            parcel$$1.writeString(event$$17.eventType);
            parcel$$1.writeString(event$$17.externalTicketUrl);
            if (event$$17.tags == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(event$$17.tags.size());
                for (me.torsatia.lib.api.Tag tag$$1 : event$$17.tags) {
                    Tag$$Parcelable.write(tag$$1, parcel$$1, flags, parcelContext$$1);
                }
            }
            parcel$$1.writeString(event$$17.mUrl);
            parcel$$1.writeInt(event$$17.mHasTableReservations ? 1 : 0);
            parcel$$1.writeString(event$$17.externalTicketMessage);
            parcel$$1.writeString(event$$17.mName);
            parcel$$1.writeString(event$$17.mStart);
            parcel$$1.writeString(event$$17.musicType);
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content carries no special objects such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<me.torsatia.lib.api.Event$$Parcelable> CREATOR = new Parcelable.Creator<me.torsatia.lib.api.Event$$Parcelable>() {

        @Override
        public me.torsatia.lib.api.Event$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            // Each parcel read starts a fresh IdentityCollection, matching the fresh one started
            // in writeToParcel.
            return new me.torsatia.lib.api.Event$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public me.torsatia.lib.api.Event$$Parcelable[] newArray(int size) {
            return new me.torsatia.lib.api.Event$$Parcelable[size];
        }
    };

    public static me.torsatia.lib.api.Event read(android.os.Parcel parcel$$3, IdentityCollection parcelContext$$3) {
        // The first int is the key written by write, for either a new object or a back-reference.
        int identity$$9 = parcel$$3.readInt();
        if (parcelContext$$3.containsKey(identity$$9)) {
            // A key that is known but still only reserved belongs to an object whose read has not
            // finished, so it cannot be returned and deserialization stops with
            // ParcelerRuntimeException.
            if (parcelContext$$3.isReserved(identity$$9)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (me.torsatia.lib.api.Event) parcelContext$$3.get(identity$$9);
            }
        } else {
            // The empty Event is registered in the context before any field is read, so nested
            // reads can reach it while it is still being filled.
            int identity$$10 = parcelContext$$3.reserve();
            me.torsatia.lib.api.Event event$$9 = new me.torsatia.lib.api.Event();
            parcelContext$$3.put(identity$$10, event$$9);
            // The read order mirrors write exactly: adding, removing or reordering a field on only
            // one side shifts every later read.
            event$$9.mHasTickets = parcel$$3.readInt() == 1;
            event$$9.venue = Venue$$Parcelable.read(parcel$$3, parcelContext$$3);
            event$$9.liveStreamMessage = parcel$$3.readString();
            event$$9.ticketSalesEnd = parcel$$3.readString();
            event$$9.type = parcel$$3.readString();
            event$$9.mDescription = parcel$$3.readString();
            event$$9.hasGuestList = parcel$$3.readInt() == 1;
            int size$$2 = parcel$$3.readInt();
            java.util.ArrayList<me.torsatia.lib.api.Table> list$$5;
            // A negative size restores null. For example, -1 gives null tables, while 0 gives an
            // empty list.
            if (size$$2 < 0) {
                list$$5 = null;
            } else {
                list$$5 = new java.util.ArrayList<me.torsatia.lib.api.Table>(size$$2);
                for (int i$$4 = 0; i$$4 < size$$2; i$$4++) {
                    list$$5.add(Table$$Parcelable.read(parcel$$3, parcelContext$$3));
                }
            }
            event$$9.tables = list$$5;
            event$$9.mEndUTC = parcel$$3.readString();
            event$$9.tableReservationCutoff = parcel$$3.readString();
            event$$9.mStartUTC = parcel$$3.readString();
            int size$$3 = parcel$$3.readInt();
            java.util.ArrayList<me.torsatia.lib.api.Artist> list$$6;
            if (size$$3 < 0) {
                list$$6 = null;
            } else {
                list$$6 = new java.util.ArrayList<me.torsatia.lib.api.Artist>(size$$3);
                for (int i$$5 = 0; i$$5 < size$$3; i$$5++) {
                    list$$6.add(Artist$$Parcelable.read(parcel$$3, parcelContext$$3));
                }
            }
            event$$9.artists = list$$6;
            event$$9.mEnd = parcel$$3.readString();
            event$$9.ticketProvider = parcel$$3.readString();
            event$$9.hasOfflineBookings = parcel$$3.readInt() == 1;
            event$$9.mImageUrl = parcel$$3.readString();
            // The converter's result is cast because the field is declared as an ArrayList.
            event$$9.userBookings = (java.util.ArrayList<me.torsatia.lib.api.UserBooking>) new UserBooking.UserBookingListConverter().fromParcel(parcel$$3);
            event$$9.attendees = new Attendees.AttendeesConverter().fromParcel(parcel$$3);
            event$$9.mId = parcel$$3.readInt();
            event$$9.isFavorited = parcel$$3.readInt() == 1;
            event$$9.liveStreamUrl = parcel$$3.readString();
            event$$9.mVenueId = parcel$$3.readInt();
            event$$9.mGuestList = GuestList$$Parcelable.read(parcel$$3, parcelContext$$3);
            event$$9.eventType = parcel$$3.readString();
            event$$9.externalTicketUrl = parcel$$3.readString();
            int size$$4 = parcel$$3.readInt();
            java.util.ArrayList<me.torsatia.lib.api.Tag> list$$7;
            if (size$$4 < 0) {
                list$$7 = null;
            } else {
                list$$7 = new java.util.ArrayList<me.torsatia.lib.api.Tag>(size$$4);
                for (int i$$6 = 0; i$$6 < size$$4; i$$6++) {
                    list$$7.add(Tag$$Parcelable.read(parcel$$3, parcelContext$$3));
                }
            }
            event$$9.tags = list$$7;
            event$$9.mUrl = parcel$$3.readString();
            event$$9.mHasTableReservations = parcel$$3.readInt() == 1;
            event$$9.externalTicketMessage = parcel$$3.readString();
            event$$9.mName = parcel$$3.readString();
            event$$9.mStart = parcel$$3.readString();
            event$$9.musicType = parcel$$3.readString();
            // The finished Event is also stored under the key read from the parcel, so later
            // back-references carrying that key return this instance.
            parcelContext$$3.put(identity$$9, event$$9);
            return event$$9;
        }
    }

    @Override
    public me.torsatia.lib.api.Event getParcel() {
        // Returns the Event passed to the constructor, or the one rebuilt by CREATOR.
        return event$$0;
    }
}
