/*
 * Holds one event as mapped from JSON keys by Gson's @SerializedName, with getters that soften
 * some nulls and helpers that interpret its dates and bookings. The availability checks parse a
 * cutoff string through DateFormatUtils and compare it with a time the caller supplies. The
 * booking getters filter userBookings by UserBooking.Type. equals and hashCode use the same five
 * fields (description, start, end, id and venue id), so two equal events may still differ in
 * bookings, favorited state or attendees. It can also fill attendees with mock data whose total is
 * fixed per headline.
 */
package me.torsatia.lib.api;

import com.google.common.base.Charsets;
import com.google.gson.annotations.SerializedName;

import com.google.common.hash.Hashing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import me.torsatia.lib.util.DateFormatUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Event implements Serializable {
    @SerializedName("id") public int mId;
    @SerializedName("venue_id") public int mVenueId;
    @SerializedName("name") public String mName;
    @SerializedName("description") public String mDescription;
    @SerializedName("url") public String mUrl;
    @SerializedName("end_utc") public String mEndUTC;
    @SerializedName("start") public String mStart;
    @SerializedName("end") public String mEnd;
    @SerializedName("start_utc") public String mStartUTC;
    @SerializedName("venue") public Venue venue;
    @SerializedName("artists") public ArrayList<Artist> artists;
    @SerializedName("is_favorited") public boolean isFavorited = false;
    @SerializedName("image_url") public String mImageUrl;
    @SerializedName("type") public String eventType;
    @SerializedName("ticket_sales_end") public String ticketSalesEnd;
    @SerializedName("has_tickets") public boolean mHasTickets;
    @SerializedName("external_ticket_url") public String externalTicketUrl;
    @SerializedName("table_reservation_cutoff") public String tableReservationCutoff;
    @SerializedName("has_table_reservations") public boolean mHasTableReservations;
    @SerializedName("_user_bookings") public ArrayList<UserBooking> userBookings;
    @SerializedName("tables") public ArrayList<Table> tables;
    @SerializedName("music") public String musicType;
    @SerializedName("tags") public ArrayList<Tag> tags;
    @SerializedName("guest_list") public GuestList mGuestList;
    @SerializedName("has_guest_list") public boolean hasGuestList;
    @SerializedName("has_offline_bookings") public boolean hasOfflineBookings;
    @SerializedName("attendees") public Attendees attendees;
    @SerializedName("ticket_provider") public String ticketProvider;
    @SerializedName("live_stream_url") public String liveStreamUrl;
    @SerializedName("live_stream_message") public String liveStreamMessage;
    @SerializedName("external_ticket_message") public String externalTicketMessage;
    @SerializedName("_type") public String type;

    // mocks
    final static int MOCK_ATTENDANCE_MAX = 250;

    /**
     * Builds a new list of the bookings whose type equals the given one. The result is never null,
     * and changing it leaves userBookings untouched.
     */
    private ArrayList<UserBooking> getBookingsForType(UserBooking.Type type) {
        ArrayList<UserBooking> filteredBookings = new ArrayList<>();
        if (userBookings == null || userBookings.isEmpty()) {
            return filteredBookings;
        }

        for (UserBooking booking : userBookings) {
            // Calling equals on the requested type means a booking with a null type is skipped
            // instead of failing.
            if (type.equals(booking.getType())) {
                filteredBookings.add(booking);
            }
        }

        return filteredBookings;
    }

    /**
     * Guava's asLong takes the first eight bytes of the MD5 digest as the Random seed, and nextInt
     * draws the first value of that sequence, so equal headlines always yield the same total.
     */
    private int getMockTotalAttendingForEvent() {
        // Seeded with a hash of the headline so the mock count stays the same for an event.
        Random random = new Random(Hashing.md5().newHasher().putString(this.getHeadline(), Charsets.UTF_8).hash().asLong());
        return random.nextInt(MOCK_ATTENDANCE_MAX);
    }

    public Event() {
    }

    /**
     * The list is created on first use, so an event parsed without a "_user_bookings" key can
     * still take bookings.
     */
    public void addUserBooking(UserBooking userBooking) {
        if (this.userBookings == null) {
            this.userBookings = new ArrayList<>();
        }

        this.userBookings.add(userBooking);
    }

    /**
     * Orders events by parsed start date-time. Event implements only Serializable, not Comparable,
     * so sorting picks this up only when a comparator calls it.
     */
    public int compareTo(Event otherEvent) {
        return getStartTime().compareTo(otherEvent.getStartTime());
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        if (other == this) {
            return true;
        }

        // An exact class check rather than instanceof, so a subclass instance never equals an
        // Event even when the compared fields match.
        if (other.getClass() != Event.class) {
            return false;
        }

        Event otherEvent = (Event) other;
        // These fields must stay in step with hashCode so that equal events hash alike.
        return new EqualsBuilder()
                .append(mDescription, otherEvent.mDescription)
                .append(mEnd, otherEvent.mEnd)
                .append(mId, otherEvent.mId)
                .append(mStart, otherEvent.mStart)
                .append(mVenueId, otherEvent.mVenueId)
                .isEquals();
    }

    /**
     * Replaces any current attendees with a new Attendees object that has only the requested parts
     * set.
     */
    public void generateMockAttendees(boolean generateFriends, boolean generateTotal) {
        Attendees attendees = new Attendees();

        if (generateFriends) {
            attendees.setFriends(Attendees.generateFakeFriendsList());
        }

        if (generateTotal) {
            attendees.setTotal(getMockTotalAttendingForEvent());
        }

        this.setAttendees(attendees);
    }

    /**
     * When artists is null, a new empty list is returned; adding to it does not store anything on
     * the event.
     */
    public ArrayList<Artist> getArtists() {
        if (artists == null) {
            return new ArrayList<>();
        }

        return artists;
    }

    public Attendees getAttendees() {
        return this.attendees;
    }

    /**
     * Uses parseDate, whereas getStartTime parses the same mStart string with parseDateTime.
     */
    public Date getDate() {
        return DateFormatUtils.parseDate(mStart);
    }

    public String getDescription() {
        return mDescription;
    }

    public Date getEndTime() {
        // A null end stays null instead of being handed to the parser.
        return mEnd == null ? null : DateFormatUtils.parseDateTime(mEnd);
    }

    public String getEndUTC() {
        return mEndUTC;
    }

    public String getEventImageUrl() {
        return mImageUrl;
    }

    public String getEventType() {
        return eventType;
    }

    public String getExternalTicketMessage() {
        return externalTicketMessage;
    }

    public String getExternalTicketUrl() {
        return externalTicketUrl;
    }

    /**
     * Gives null when there is no attendees object, unlike getTotalAttendees, which gives 0.
     */
    public ArrayList<Friend> getFriendsAttending() {
        if (attendees == null) {
            return null;
        }

        return attendees.getFriends();
    }

    public GuestList getGuestList() {
        return mGuestList;
    }

    /**
     * Open only when there is a guest list, a last-signup value, signups are not disabled, the
     * cutoff parses, and atTime falls strictly before that cutoff; an atTime exactly equal to the
     * cutoff returns false.
     */
    public boolean getGuestListAvailable(Date atTime) {
        if (getGuestList() == null) {
            return false;
        }

        if (getGuestList().getLastSignup() == null) {
            return false;
        }

        if (getGuestList().getSignupsDisabled()) {
            return false;
        }

        Date cutoff = DateFormatUtils.parseOptionalDate(getGuestList().getLastSignup());

        // If parseOptionalDate yields no date, the guest list counts as closed.
        if (cutoff == null) {
            return false;
        }

        return atTime.compareTo(cutoff) < 0;
    }

    /**
     * Expects a guest list to be present, because getGuestList() is dereferenced without a check;
     * the same holds for getGuestListLastSignup.
     */
    public Date getGuestListLastEntry() {
        return DateFormatUtils.parseOptionalDate(getGuestList().getLastEntry());
    }

    public Date getGuestListLastSignup() {
        return DateFormatUtils.parseOptionalDate(getGuestList().getLastSignup());
    }

    public String getHeadline() {
        return mName;
    }

    public int getId() {
        return mId;
    }

    public String getLiveStreamMessage() {
        return liveStreamMessage;
    }

    public String getLiveStreamUrl() {
        return liveStreamUrl;
    }

    public String getMusicType() {
        return musicType;
    }

    public String getRawDate() {
        return mStart;
    }

    public Date getStartTime() {
        return mStart == null ? null : DateFormatUtils.parseDateTime(mStart);
    }

    public String getStartUTC() {
        return mStartUTC;
    }

    public ArrayList<Table> getTables() {
        return tables;
    }

    /**
     * Tables follow the same rule: the table-reservation flag must be set, tableReservationCutoff
     * must parse, and atTime must fall strictly before it.
     */
    public boolean getTablesAvailable(Date atTime) {
        if (!hasTables()) {
            return false;
        }

        Date cutoff = DateFormatUtils.parseOptionalDate(tableReservationCutoff);

        if (cutoff == null) {
            return false;
        }

        return atTime.compareTo(cutoff) < 0;
    }

    public ArrayList<Tag> getTags() {
        if (tags == null) {
            return new ArrayList<>();
        }

        return tags;
    }

    /**
     * Tickets follow the same rule, with ticketSalesEnd as the cutoff.
     */
    public boolean getTicketsAvailable(Date atTime) {
        if (!hasTickets()) {
            return false;
        }

        Date cutoff = DateFormatUtils.parseOptionalDate(ticketSalesEnd);

        if (cutoff == null) {
            return false;
        }

        return atTime.compareTo(cutoff) < 0;
    }

    public int getTotalAttendees() {
        if (attendees == null) {
            return 0;
        }

        return attendees.getTotal();
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return mUrl;
    }

    public ArrayList<UserBooking> getUserBookings() {
        return userBookings;
    }

    /**
     * Each of these four getters returns a new filtered list from getBookingsForType.
     */
    public ArrayList<UserBooking> getUserGuestlists() {
        return getBookingsForType(UserBooking.Type.GUESTLIST);
    }

    public ArrayList<UserBooking> getUserRsvps() {
        return getBookingsForType(UserBooking.Type.RSVP);
    }

    public ArrayList<UserBooking> getUserTables() {
        return getBookingsForType(UserBooking.Type.TABLE);
    }

    public ArrayList<UserBooking> getUserTickets() {
        return getBookingsForType(UserBooking.Type.TICKET);
    }

    public Venue getVenue() {
        return venue;
    }

    /**
     * The int field is autoboxed, so this never returns null.
     */
    public Integer getVenueId() { return mVenueId; }

    /**
     * External tickets need the tickets flag plus a non-empty externalTicketUrl; for example,
     * has_tickets true with an empty URL gives false.
     */
    public boolean hasExternalTickets() {
        return mHasTickets && externalTicketUrl != null && !externalTicketUrl.isEmpty();
    }

    public boolean hasGuestList() {
        return hasGuestList;
    }

    public boolean hasOfflineBookings() {
        return hasOfflineBookings;
    }

    public boolean hasTables() {
        return mHasTableReservations;
    }

    public boolean hasTickets() {
        return mHasTickets;
    }

    @Override
    public int hashCode() {
        // 17 and 97 are the odd seed and multiplier HashCodeBuilder requires, and the appended
        // fields match those in equals.
        return new HashCodeBuilder(17, 97)
                .append(mDescription)
                .append(mEnd)
                .append(mId)
                .append(mStart)
                .append(mVenueId)
                .toHashCode();
    }

    public boolean isFavorited() {
        return this.isFavorited;
    }

    /**
     * Removes every booking whose id equals bookingId, using the iterator's own remove so the list
     * can change during the loop. It expects userBookings and each booking id to be non-null,
     * since both are dereferenced.
     */
    public void removeBookingById(String bookingId) {
        for (Iterator<UserBooking> iterator = getUserBookings().iterator(); iterator.hasNext();) {
            UserBooking booking = iterator.next();
            if (booking.getId().equals(bookingId)) {
                iterator.remove();
            }
        }
    }

    public void setAttendees(Attendees attendees) {
        this.attendees = attendees;
    }

    public void setFavorited(boolean set) {
        this.isFavorited = set;
    }

    @Override
    public String toString() {
        // Shows the headline joined to the date parsed by getDate.
        return getHeadline() + "-" + getDate();
    }
}
