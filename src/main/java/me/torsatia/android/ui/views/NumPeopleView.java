/*
 * Wraps a NumView counter with a title, subtitle and icon; the count itself lives in numView and
 * is read back through getNumPeople. The text setters make their TextView visible, so a title or
 * subtitle only appears once it has been set.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;

/**
 * A component for selecting the number of people.
 */
public class NumPeopleView extends LinearLayout {
    @BindView(R.id.title_tv) public TextView titleText;
    @BindView(R.id.subtitle_tv) public TextView subTitleText;
    @BindView(R.id.num_view) public NumView numView;
    @BindView(R.id.left_icon) public ImageView leftIcon;
    @BindView(R.id.content_container) public FrameLayout contentContainer;


    public NumPeopleView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_num_people, this);
        ButterKnife.bind(this);
    }

    public int getNumPeople() {
        return numView.getNumber();
    }

    public void setIcon(int res) {
        leftIcon.setImageResource(res);
    }

    /**
     * Caps the counter and shows the cap in the subtitle; for example, 4 gives the max_guests
     * string formatted with "4". The cap reaches the counter's buttons only when NumView next
     * refreshes them.
     */
    public void setMaxPeople(int maxPeople) {
        numView.setMaxNumber(maxPeople);
        subTitleText.setVisibility(VISIBLE);
        subTitleText.setText(getContext().getString(R.string.max_guests, String.valueOf(maxPeople)));
    }

    public void setSubTitle(int res) {
        subTitleText.setVisibility(VISIBLE);
        subTitleText.setText(res);
    }

    public void setTitle(int res) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(res);
    }
}
