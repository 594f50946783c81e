package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.papercloud.pager.SimpleViewPagerIndicator;

import b.b.k.l_2;
import b.n.a.h_2;
import b.n.a.m_2;

import com.google.gson.Gson;

import javax.inject.Inject;

import app.client.android.AppComponent;
import app.client.android.ui.BookingQRCodeFragment;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.TicketBooking;
import me.torsatia.lib.api.TicketOrder;

import n.c.d_2;

/**
 * Full-screen pager with one QR-code page per booking in a ticket order.
 */
public class QRCodePagerActivity extends l_2 {

    @Inject
    public Gson gson;

    public SimpleViewPagerIndicator pageIndicator;
    public b.b0.a.a_2 pagerAdapter;

    public TicketOrder ticketOrder;

    public static Intent createIntent(Context context, TicketOrder ticketOrder) {
        Intent intent = new Intent(context, QRCodePagerActivity.class);
        // The extra key is TicketOrder's canonical class name.
        intent.putExtra(TicketOrder.class.getCanonicalName(), d_2.a(ticketOrder));
        return intent;
    }

    public class BookingPagerAdapter extends m_2 {

        public BookingPagerAdapter(h_2 fm) {
            super(fm);
        }

        @Override
        public Fragment b(int position) {
            // Page position indexes the bookings directly, so the page count must match the
            // bookings list size.
            TicketBooking booking = ticketOrder.getBookings().get(position);

            Fragment fragment = new BookingQRCodeFragment();

            Bundle arguments = new Bundle();
            // The booking is handed to the page as JSON under "booking_arg".
            arguments.putString("booking_arg", gson.toJson(booking));

            fragment.setArguments(arguments);

            return fragment;
        }

        @Override
        public int c() {
            // With no ticket order there are zero pages.
            return ticketOrder != null ? ticketOrder.getBookings().size() : 0;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        // Must be set before the pager builds pages, because each page serializes its booking with
        // it.
        gson = appComponent.gsonProvider.get();

        setContentView(R.layout.activity_qr_code_pager);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Brightness set on the window applies only while this window is shown.
        layoutParams.screenBrightness = 1;
        getWindow().setAttributes(layoutParams);

        // Without an intent, ticketOrder stays null and the pager is empty.
        if (getIntent() != null) {
            ticketOrder = (TicketOrder) me.torsatia.android.util.BundleUtils.getParcelExtra(TicketOrder.class, getIntent());
        }

        pagerAdapter = new BookingPagerAdapter(r());
        pagerAdapter.f();

        ViewPager pager = (ViewPager) findViewById(R.id.qr_code_pager);
        pager.setAdapter(pagerAdapter);

        pageIndicator = findViewById(R.id.page_indicator);
        pageIndicator.setViewPager(pager);
        pageIndicator.a();

        findViewById(R.id.close_btn).setOnClickListener(view -> finish());
    }

}
