/*
 * Pages through one BookingQRCodeFragment for each booking of a TicketOrder passed in through
 * createIntent. onCreate reads the order back from the intent, raises the window brightness to its
 * maximum, and attaches a BookingPagerAdapter and a page indicator to the pager. Each page
 * receives its booking as Gson JSON under the booking_arg argument key. The close button finishes
 * the activity.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.papercloud.pager.SimpleViewPagerIndicator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.Gson;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.ui.BookingQRCodeFragment;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.TicketBooking;
import me.torsatia.lib.api.TicketOrder;

import org.parceler.Parcels;

public class QRCodePagerActivity extends AppCompatActivity {

    @Inject
    public Gson gson;

    public SimpleViewPagerIndicator pageIndicator;
    public androidx.viewpager.widget.PagerAdapter pagerAdapter;

    public TicketOrder ticketOrder;

    public static Intent createIntent(Context context, TicketOrder ticketOrder) {
        Intent intent = new Intent(context, QRCodePagerActivity.class);
        // The order is wrapped with Parceler and stored under the TicketOrder class's canonical
        // name as the extra key.
        intent.putExtra(TicketOrder.class.getCanonicalName(), Parcels.wrap(ticketOrder));
        return intent;
    }

    public class BookingPagerAdapter extends FragmentPagerAdapter {

        public BookingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position indexes straight into the order's bookings, from 0 to getCount() - 1.
            TicketBooking booking = ticketOrder.getBookings().get(position);

            Fragment fragment = new BookingQRCodeFragment();

            Bundle arguments = new Bundle();
            arguments.putString("booking_arg", gson.toJson(booking));

            fragment.setArguments(arguments);

            return fragment;
        }

        @Override
        public int getCount() {
            // A missing order gives zero pages instead of failing.
            return ticketOrder != null ? ticketOrder.getBookings().size() : 0;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        gson = appComponent.gsonProvider.get();

        setContentView(R.layout.activity_qr_code_pager);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Brightness 1 is the highest value and applies to this window only.
        layoutParams.screenBrightness = 1;
        getWindow().setAttributes(layoutParams);

        if (getIntent() != null) {
            // ticketOrder stays null when there is no intent, and getCount then reports no pages.
            ticketOrder = (TicketOrder) me.torsatia.android.util.BundleUtils.getParcelExtra(TicketOrder.class, getIntent());
        }

        pagerAdapter = new BookingPagerAdapter(getSupportFragmentManager());
        pagerAdapter.notifyDataSetChanged();

        ViewPager pager = (ViewPager) findViewById(R.id.qr_code_pager);
        pager.setAdapter(pagerAdapter);

        pageIndicator = findViewById(R.id.page_indicator);
        // The indicator is attached after the pager has its adapter, so it can read the page
        // count.
        pageIndicator.setViewPager(pager);
        pageIndicator.notifyDataSetChanged();

        findViewById(R.id.close_btn).setOnClickListener(view -> finish());
    }

}
