/*
 * A booking whose JSON _type value picks its kind; objects made with new start as OTHER, which has
 * no JSON name.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BookingItem {

    public enum Type {
        @SerializedName("TicketOrder")
        TICKET,
        @SerializedName("GuestAdmission")
        GUESTLIST,
        @SerializedName("TableReservation")
        TABLE,
        OTHER
    }

    @SerializedName("_type")
    public Type type = Type.OTHER;

    public Date getEndDate(){
        return new Date();
    }

    public Type getType() {
        return type;
    }
}
