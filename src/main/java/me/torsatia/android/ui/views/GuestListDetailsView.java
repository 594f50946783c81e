/*
 * Shows an event's guest-list sign-up cutoff, arrival cutoff and benefit text in three labels. The
 * only constructor takes just a Context, so the view is built in code and cannot be inflated from
 * XML.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DateFormat;

import me.torsatia.R;
import me.torsatia.lib.api.Event;

public class GuestListDetailsView extends LinearLayout {

    @BindView(R.id.sign_up_before_tv)
    public TextView signUpBeforeText;

    @BindView(R.id.arrive_before_tv)
    public TextView arriveBeforeText;

    @BindView(R.id.details_tv)
    public TextView detailsText;

    public GuestListDetailsView(Context context) {
        super(context, null, 0);

        LinearLayout.inflate(getContext(), R.layout.view_gl_details, this);
        ButterKnife.bind(this);
    }

    public void setEvent(Event event) {
        // The short time style formats only the time of day in the default locale and time zone,
        // so any date part of the cutoffs is not shown.
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
        signUpBeforeText.setText(df.format(event.getGuestListLastSignup()));
        arriveBeforeText.setText(df.format(event.getGuestListLastEntry()));
        // event.getGuestList() must be non-null here.
        detailsText.setText(event.getGuestList().getBenefit());
    }
}
