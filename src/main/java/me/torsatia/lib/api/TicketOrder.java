/*
 * Holds one ticket order as Gson maps it from JSON, as a BookingItem with its event, user, prices,
 * adjustments and bookings. Orders compare by their event. splitListByDate uses that ordering to
 * sort a copy and cut it at the first order whose event ends at or after a given date. The name
 * getters and toString read through the nested user and event objects.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.torsatia.lib.util.Pair;

public class TicketOrder extends BookingItem implements Comparable<TicketOrder> {
    @SerializedName(value = "id")
    public int mIdentifier;

    @SerializedName(value = "event")
    public Event mEvent;

    @SerializedName(value = "user")
    public UserDetails mUser;

    @SerializedName(value = "order_number")
    public String orderNumber;

    @SerializedName(value = "additional_info")
    public String additionalInfo;

    @SerializedName(value = "base_price")
    public BigDecimal basePrice;

    @SerializedName(value = "total_adjustments")
    public List<Adjustment> totalAdjustments;

    @SerializedName(value = "user_id")
    public int mUserId;

    @SerializedName(value = "ticket_bookings")
    public List<TicketBooking> mTicketBookings;

    @SerializedName(value = "total_price")
    public BigDecimal totalPrice;

    // Sorts the orders and splits them into those whose event ended before the date and the rest.
    static public Pair<List<TicketOrder>> splitListByDate(List<TicketOrder> orders, Date date) {
        // Sorting a copy leaves the caller's list in its original order.
        List<TicketOrder> fullList = new ArrayList<>();
        fullList.addAll(orders);
        Collections.sort(fullList);

        // If no order ends at or after the date, the index stays at the size, so every order lands
        // in the first list.
        int splitIndex = orders.size();
        for(int i=0; i<orders.size(); ++i) {
            Date nextEventStart = fullList.get(i).mEvent.getEndTime();
            // With end times on days 1, 5 and 9 and a date on day 5, the index is 1. The first
            // list gets the day-1 order and the second gets the other two, so an end exactly at
            // the date counts as not yet ended.
            if(nextEventStart.compareTo(date) >= 0) {
                splitIndex = i;
                break;
            }
        }

        // Both results are subList views over the private sorted copy.
        List<TicketOrder> updatedOld = fullList.subList(0, splitIndex);
        List<TicketOrder> updatedNew = fullList.subList(splitIndex, fullList.size());
        return new Pair<>(updatedOld, updatedNew);
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public List<TicketBooking> getBookings() {
        // A non-null list is returned itself, so edits by the caller change this order. A null
        // field yields a fresh empty list.
        return mTicketBookings == null ? new ArrayList<TicketBooking>() : mTicketBookings;
    }

    @Override
    public Date getEndDate() {
        // Requires mEvent to be non-null.
        return getEvent().getEndTime();
    }

    public Event getEvent() {
        return mEvent;
    }

    public String getFirstName() {
        return mUser.getFirstName();
    }

    public int getId() {
        return mIdentifier;
    }

    public String getLastName() {
        return mUser.getLastName();
    }

    public List<Adjustment> getTotalAdjustments() {
        return totalAdjustments;
    }

    public BigDecimal getTotalPricePaid() {
        return totalPrice;
    }

    @Override
    public String toString() {
        // Initial capacity is the combined label text plus 20 characters for the values. The
        // builder grows if the real text is longer.
        int initSize= ("TicketOrder {id=;first_name=;last_name=" +
                ";event.id=;event.headline=;event.date=").length() + 20;
        StringBuilder sb = new StringBuilder(initSize);
        sb.append("TicketOrder {");
        sb.append("id=");
        sb.append(mIdentifier);
        sb.append(",");
        sb.append("first_name=");
        sb.append(mUser.getFirstName());
        sb.append(",");
        sb.append("last_name=");
        sb.append(mUser.getLastName());
        // Event details are appended only when an event is present, but mUser is always
        // dereferenced.
        if(mEvent != null) {
            sb.append(",");
            sb.append("event.id=");
            sb.append(mEvent.getId());
            sb.append(",");
            sb.append("event.headline=");
            sb.append(mEvent.getHeadline());
            sb.append(",");
            sb.append("event.date=");
            sb.append(mEvent.getDate());
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int compareTo(TicketOrder another) {
        // Ordering is entirely Event.compareTo, so both orders need a non-null event.
        return this.mEvent.compareTo(another.mEvent);
    }
}
