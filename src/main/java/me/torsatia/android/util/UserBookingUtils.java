/*
 * Turns a user's existing booking into display text for the UI. One method gives a headline and
 * the other a secondary line, and both pick a string resource by booking type.
 */
package me.torsatia.android.util;

import android.content.Context;

import me.torsatia.R;
import me.torsatia.lib.api.UserBooking;

public class UserBookingUtils {

    /**
     * Table bookings have two headlines chosen by isAllSet, so a table request that is not yet
     * settled reads differently from a settled one. Types with no case here return null, which
     * callers must handle.
     */
    public static String getExistingBookingText(Context context, UserBooking existingBooking) {
        switch (existingBooking.getType()){
            case TABLE:
                return existingBooking.isAllSet() ?
                        context.getString(R.string.youve_booked_a_table) :
                        context.getString(R.string.youve_submitted_a_request);
            case TICKET:
                return context.getString(R.string.you_have_tickets);
            case GUESTLIST:
                return context.getString(R.string.youre_on_it_tap_to_view);
            case RSVP:
                return context.getString(R.string.im_going);
            default:
                return null;
        }
    }

    /**
     * Uses the same type switch as the headline method, so adding a booking type means adding a
     * case to both.
     */
    public static String getExistingBookingSubText(Context context, UserBooking existingBooking) {
        switch (existingBooking.getType()){
            case TABLE:
                return existingBooking.isAllSet() ?
                        context.getString(R.string.view_your_table_resrvation) :
                        context.getString(R.string.view_your_table_request);
            case TICKET:
                return context.getString(R.string.view_your_tickets);
            case GUESTLIST:
                return context.getString(R.string.view_your_guestlist_reservation);
            case RSVP:
                return context.getString(R.string.im_going);
            default:
                return null;
        }
    }

}
