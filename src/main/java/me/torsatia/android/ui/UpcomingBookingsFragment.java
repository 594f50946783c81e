/*
 * Supplies BookingsFragment with the two parts that make it the upcoming list: a header that opens
 * the past bookings screen, and the API call that fetches upcoming bookings for a user id.
 */
package me.torsatia.android.ui;

import android.view.LayoutInflater;
import android.view.View;

import io.reactivex.Flowable;

import me.torsatia.R;
import me.torsatia.lib.api.BookingItem;
import me.torsatia.lib.api.DiscoListResponse;

/**
 * The user's upcoming bookings. The header leads to the past bookings.
 */
public class UpcomingBookingsFragment extends BookingsFragment {

    @Override
    public View createHeaderView() {
        // Passing false inflates against headerBar for its layout params but leaves attaching the
        // returned view to the caller.
        View header = LayoutInflater.from(getActivity())
                .inflate(R.layout.bookings_header_past, headerBar, false);
        header.setOnClickListener(v -> startActivity(PastBookingsActivity.newIntent(getActivity())));
        return header;
    }

    @Override
    public Flowable<DiscoListResponse<BookingItem>> fetchBookingsPage(Integer userId) {
        return repository.api.getAllUpcomingBookings(userId);
    }
}
