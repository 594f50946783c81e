/*
 * Describes a user's booking by type, id and status, with Gson mapping each Type constant to a
 * hyphenated wire string. isAllSet checks whether the status value equals ALL_SET. The two
 * converters let Parceler embed a single UserBooking or a list of them by wrapping each booking
 * with Parcels.wrap and writing it as a nested Parcelable.
 */
package me.torsatia.lib.api;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.converter.ArrayListParcelConverter;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class UserBooking implements Serializable {

    /**
     * Gson reads and writes the annotated strings such as ticket-order, while the Parcel code
     * stores the constant names.
     */
    public static enum Type {
        @SerializedName("table-reservation")
        TABLE,
        @SerializedName("guest-admission")
        GUESTLIST,
        @SerializedName("ticket-order")
        TICKET,
        @SerializedName("manual-rsvps")
        RSVP
    }

    @SerializedName("status")
    public EnumField status;

    @SerializedName("type")
    public Type type;
    /**
     * Without an annotation, Gson uses the field name id as the key.
     */
    public String id;

    public UserBooking(Type type, String id) {
        this.type = type;
        this.id = id;
    }

    public UserBooking(Type type, String id, EnumField status) {
        this.type = type;
        this.id = id;
        this.status = status;
    }

    /**
     * UserBooking$$Parcelable.read creates the booking through this no-argument constructor before
     * filling its fields.
     */
    public UserBooking() {
    }

    public String getId() {
        return id;
    }

    public EnumField getStatus() {
        return status;
    }

    public Type getType() {
        return this.type;
    }

    /**
     * A null status returns false. The comparison is case-sensitive, and a null status value also
     * returns false.
     */
    public boolean isAllSet() {
        if(status == null){
            return false;
        }
        String allSetName = "ALL_SET";
        String statusName = getStatus().getValue();
        return allSetName.equals(statusName);
    }

    public static class UserBookingConverter implements ParcelConverter<UserBooking> {
        @Override
        public UserBooking fromParcel(Parcel parcel) {
            // Reads the nested wrapper written by toParcel and unwraps it, using UserBooking's
            // class loader to resolve the wrapper class.
            return (UserBooking) Parcels.unwrap(parcel.readParcelable(UserBooking.class.getClassLoader()));
        }

        @Override
        public void toParcel(UserBooking booking, Parcel parcel) {
            parcel.writeParcelable(Parcels.wrap(booking), 0);
        }
    }

    /**
     * ArrayListParcelConverter writes and reads the list framing, and these overrides wrap and
     * unwrap each booking individually.
     */
    public static class UserBookingListConverter extends ArrayListParcelConverter<UserBooking> {
        @Override
        public UserBooking itemFromParcel(Parcel parcel) {
            return (UserBooking) Parcels.unwrap(parcel.readParcelable(UserBooking.class.getClassLoader()));
        }

        @Override
        public void itemToParcel(UserBooking booking, Parcel parcel) {
            parcel.writeParcelable(Parcels.wrap(booking), 0);
        }
    }
}
