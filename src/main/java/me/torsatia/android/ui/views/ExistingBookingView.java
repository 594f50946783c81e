/*
 * Booking row that fills its two text lines from UserBookingUtils for a given booking and hands
 * taps on the inner layout to a caller-supplied listener. The only constructor takes just a
 * Context, so the view is built in code and cannot be inflated from XML.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;
import me.torsatia.android.util.UserBookingUtils;
import me.torsatia.lib.api.UserBooking;

public class ExistingBookingView extends LinearLayout {

    @BindView(R.id.action_title)
    public TextView titleText;

    @BindView(R.id.action_extra_tv)
    public TextView extraText;

    @BindView(R.id.main_layout)
    public RelativeLayout mainLayout;

    public ExistingBookingView(Context context) {
        super(context, null, 0);

        // The layout is inflated into this LinearLayout before bind, so the ids bound below can be
        // found.
        ExistingBookingView.inflate(getContext(), R.layout.view_existing_booking, this);
        ButterKnife.bind(this);
    }

    public void bind(UserBooking booking, View.OnClickListener listener) {
        // The title line gets the sub-text, and the extra line below gets the main booking text.
        titleText.setText(UserBookingUtils.getExistingBookingSubText(getContext(), booking));
        extraText.setText(UserBookingUtils.getExistingBookingText(getContext(), booking));
        // The listener goes on the inner layout, and the same listener object is reused each time
        // bind is called again.
        mainLayout.setOnClickListener(listener);
    }
}
