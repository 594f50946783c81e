/*
 * Describes one table booking as Gson parses it from JSON, including the event it belongs to when
 * there is one. Date, venue and start/end values come from the event when it is set and from the
 * reservation's own fields otherwise. compareTo orders reservations by start date, and
 * splitListByDate relies on that order to cut a list at a given date.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.torsatia.lib.util.DateFormatUtils;
import me.torsatia.lib.util.Pair;

public class TableReservation extends BookingItem implements Comparable<TableReservation> {
    @SerializedName("price_paid") public BigDecimal mPricePaid;
    @SerializedName("id") public int mId;
    @SerializedName("venue_id") public int mVenueId;
    @SerializedName("table_id") public int mTableId;
    @SerializedName("description") public String mDescription;
    @SerializedName("deleted") public String mDeleted;
    @SerializedName("max_occupancy") public int mMaxOccupancy;
    @SerializedName("minimum_spend") public Money mMinimumSpend;
    @SerializedName("details") public String details;
    @SerializedName("date") public String mDate;
    @SerializedName("event") public Event event;
    @SerializedName("title") public String mTitle;
    @SerializedName("status") public EnumField status;

    // Sorts the reservations and splits them at the first one that has not ended before the given date.
    public static Pair<List<TableReservation>> splitListByDate(List<TableReservation> booked, Date date) {
        // Sorts a copy, so the caller's list keeps its own order.
        List<TableReservation> sortedBooked = new ArrayList<>();
        sortedBooked.addAll(booked);
        Collections.sort(sortedBooked);

        // The split index defaults to the list size. If no reservation ends at or after the date,
        // the first list holds everything and the second is empty.
        int i = booked.size();
        for (int j = 0; j < booked.size(); j++) {
            // In start order, the first reservation whose end is not before the date sets the
            // split. With end dates before, after and after the date, the index becomes 1, giving
            // one entry then two.
            if (sortedBooked.get(j).getEndDate().compareTo(date) >= 0) {
                i = j;
                break;
            }
        }

        // Both lists are subList views backed by the sorted copy, not independent lists.
        List<TableReservation> upcoming = sortedBooked.subList(0, i);
        List<TableReservation> past = sortedBooked.subList(i, sortedBooked.size());

        return new Pair<>(upcoming, past);
    }
    public String getDescription() { return mDescription; }
    public String getDetails() { return details; }
    /**
     * With an event, the end comes from the event's UTC end time. Without one, the single mDate
     * string is parsed as local time, so start and end are the same instant.
     */
    @Override
    public Date getEndDate() {
        if (event != null)
            return DateFormatUtils.parseUtc(event.getEndUTC());
        else
            return DateFormatUtils.parseLocal(this.mDate);
    }
    public Event getEvent() { return event; }
    public int getId() { return mId; }
    /**
     * With no status, any non-null deleted value counts as cancelled. With a status, only the
     * value "cancelled", in any letter case, does, and deleted is ignored.
     */
    public boolean getIsCanceled() {
        if (this.status == null)
            return this.mDeleted != null;
        return "cancelled".equalsIgnoreCase(this.status.getValue());
    }
    public Money getMin() { return mMinimumSpend; }
    public Date getStartDate() {
        if (event != null)
            return DateFormatUtils.parseUtc(event.getStartUTC());
        else
            return DateFormatUtils.parseLocal(this.mDate);
    }
    public EnumField getStatus() { return status; }
    public int getTableId() { return mTableId; }
    public String getTableMinString() { return mMinimumSpend.getDisplay(); }
    /**
     * Falls back to the price paid when no minimum spend is set.
     */
    public BigDecimal getTableMinimum() {
        if (mMinimumSpend != null)
            return mMinimumSpend.getValue();
        return mPricePaid;
    }
    public int getTableNumberGuests() { return mMaxOccupancy; }
    public String getTitle() { return mTitle; }
    public Venue getVenue() {
        if (event != null)
            return event.getVenue();
        return null;
    }
    /**
     * The event's venue id takes precedence over the stored mVenueId.
     */
    public int getVenueId() {
        if (event != null)
            return event.getVenueId();
        return mVenueId;
    }

    /**
     * Orders by start date and uses the id to break ties, so two reservations with the same start
     * still have a fixed order.
     */
    @Override
    public int compareTo(TableReservation other) {
        int startDateComparison = getStartDate().compareTo(other.getStartDate());
        if (startDateComparison != 0)
            return startDateComparison;
        return Integer.compare(mId, other.mId);
    }
}
