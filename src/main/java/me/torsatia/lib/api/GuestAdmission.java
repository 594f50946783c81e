/*
 * Holds one guest-list admission decoded by Gson from JSON field names, and orders, compares and
 * splits such admissions by their event's dates. Date, venue and end-date lookups all go through
 * mEvent, so most methods need it set. equals and hashCode use the same six fields, and
 * splitListByDate relies on compareTo for its ordering.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.torsatia.lib.util.DateFormatUtils;
import me.torsatia.lib.util.Pair;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class GuestAdmission extends BookingItem implements Comparable<GuestAdmission> {

  @SerializedName("id") public Integer mId;
  @SerializedName("details") public String details;
  @SerializedName("user_id") public Integer mUserId;
  @SerializedName("venue_id") public Integer mVenueId;
  @SerializedName("event") public Event mEvent;
  @SerializedName("num_additional_guests") public Integer numAdditionalGuests;
  @SerializedName("event_id") public Integer eventId;

  /**
   * Delegates to the event, so it needs mEvent to be non-null; compareTo, and therefore sorting,
   * depends on it.
   */
  public Date getDate() {
    return mEvent.getDate();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof GuestAdmission)) {
      return false;
    }

    GuestAdmission reservation = (GuestAdmission) o;
    // eventId and type take no part, so two admissions that differ only in those are equal;
    // hashCode uses the same fields so that equal objects hash alike.
    return new EqualsBuilder()
      .append(mId, reservation.mId)
      .append(details, reservation.details)
      .append(mUserId, reservation.mUserId)
      .append(mEvent, reservation.mEvent)
      .append(mVenueId, reservation.mVenueId)
      .append(numAdditionalGuests, reservation.numAdditionalGuests)
      .isEquals();
  }

  public String getDetails() {
    return details;
  }

  public Integer getId() {
    return mId;
  }

  public Event getEvent() {
    return mEvent;
  }

  public Venue getVenue() {
    return mEvent.getVenue();
  }

  /**
   * A count that is missing from the JSON reads as zero guests.
   */
  public Integer getNumAdditionalGuests() {
    if (numAdditionalGuests == null) {
      return 0;
    }
    else {
      return numAdditionalGuests;
    }
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder()
      .append(mId)
      .append(details)
      .append(mUserId)
      .append(mEvent)
      .append(mVenueId)
      .append(numAdditionalGuests)
      .toHashCode();
  }

  @Override
  public String toString() {
    return String.format(
      Locale.US,
      "GuestAdmission {user_id=%d, venue=%s, instructions=%s, additional_guests=%d",
      mUserId,
      mEvent.getVenue().getName(),
      details,
      numAdditionalGuests
      );
  }

  @Override
  public int compareTo(GuestAdmission guestAdmission) {
    // Orders by event date first, then by venue id, then by admission id; each of these values
    // must be non-null or the comparison throws NullPointerException.
    int eventDateCompare = getDate().compareTo(guestAdmission.getDate());
    if (eventDateCompare != 0) {
      return eventDateCompare;
    }

    Integer thisVenueID = mEvent.getVenue().getId();
    Integer compareVenueID = guestAdmission.mEvent.getVenue().getId();

    int compareVenue = thisVenueID.compareTo(compareVenueID);
    if (compareVenue != 0) {
      return compareVenue;
    }

    return mId.compareTo(guestAdmission.mId);
  }

  @Override
  public Date getEndDate() {
    // The end comes from the event's UTC end string parsed by DateFormatUtils.parseUtc, not from
    // getDate.
    return DateFormatUtils.parseUtc(mEvent.getEndUTC());
  }

  /**
   * Both returned lists are subList views of a sorted local copy, so the caller's list is not
   * reordered.
   */
  public static Pair<List<GuestAdmission>> splitListByDate(List<GuestAdmission> reservations, Date checkDate) {
    List<GuestAdmission> reservationsCopy = new ArrayList<>();
    reservationsCopy.addAll(reservations);
    // Sorting uses compareTo, which orders by event date, while the loop below tests end dates.
    Collections.sort(reservationsCopy);

    // splitAt defaults to the full size, so when no end date reaches checkDate the first list
    // holds everything and the second is empty. An empty input gives two empty lists.
    int splitAt = reservations.size();
    for (int i = 0; i < reservations.size(); i++) {
      Date resDate = reservationsCopy.get(i).getEndDate();
      // The loop stops at the first sorted item ending at or after checkDate. For example, end
      // dates 1, 2 and 5 with checkDate 3 give splitAt 2: the items ending at 1 and 2 go in the
      // first list and the item ending at 5 in the second.
      if (resDate.compareTo(checkDate) >= 0) {
        splitAt = i;
        break;
      }
    }
    List<GuestAdmission> future = reservationsCopy.subList(0, splitAt);
    List<GuestAdmission> past = reservationsCopy.subList(splitAt, reservationsCopy.size());

    return new Pair<List<GuestAdmission>>(future, past);
  }
}
