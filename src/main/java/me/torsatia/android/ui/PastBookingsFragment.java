/*
 * Supplies the two hooks BookingsFragment asks for: no header view, and each page of bookings for
 * the given user id from the past-bookings API call.
 */
package me.torsatia.android.ui;

import android.view.View;

import io.reactivex.Flowable;

import me.torsatia.lib.api.BookingItem;
import me.torsatia.lib.api.DiscoListResponse;

/**
 * The user's past bookings, without a header.
 */
public class PastBookingsFragment extends BookingsFragment {

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public Flowable<DiscoListResponse<BookingItem>> fetchBookingsPage(Integer userId) {
        return repository.api.getAllPastBookings(userId);
    }
}
