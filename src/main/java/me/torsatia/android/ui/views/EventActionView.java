/*
 * Action row with a title and either a caption or a "starting at" price area, plus an optional
 * extra text box. The constructors inflate the layout into this frame and bind the child views, so
 * every setter relies on construction having finished. setCaption and setStartingAt each show
 * their own area and hide the other, so the last one called decides which is visible. Clicks and
 * the enabled state go to the inner main layout rather than to the frame itself.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;

public class EventActionView extends FrameLayout {

    @BindView(R.id.action_title_tv)
    public TextView actionTitleText;

    @BindView(R.id.action_caption_tv)
    public TextView actionCaptionText;

    @BindView(R.id.action_extra_tv)
    public TextView actionExtraText;

    @BindView(R.id.main_layout)
    public View mainLayout;

    @BindView(R.id.action_extra_container)
    public View actionExtraContainer;

    @BindView(R.id.starting_at_container)
    public View startingAtContainer;

    @BindView(R.id.starting_at_price_tv)
    public TextView startingPriceText;

    @BindView(R.id.starting_at_progress)
    public ProgressBar startingAtProgress;

    public EventActionView(Context context) {
        this(context, null);
    }

    public EventActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation has to come before bind, because bind looks the child views up by id inside
        // this frame.
        EventActionView.inflate(getContext(), R.layout.view_event_action, this);
        ButterKnife.bind(this);
    }

    public void hideExtraContainer() {
        actionExtraContainer.setVisibility(View.GONE);
    }

    public void setCaption(String caption) {
        actionCaptionText.setText(caption);
        actionCaptionText.setVisibility(View.VISIBLE);
        // Hiding the starting-at area keeps caption and price from showing at once.
        startingAtContainer.setVisibility(View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super is not called, so the frame's own enabled flag never changes; only the inner
        // layout is enabled or disabled.
        mainLayout.setEnabled(enabled);
        // Clearing clickable stops the disabled row from taking taps, but a later
        // setOnClickListener makes the inner layout clickable again, so call order matters.
        mainLayout.setClickable(enabled);
    }

    public void setExtraText(String extraText) {
        actionExtraContainer.setVisibility(View.VISIBLE);
        actionExtraText.setText(extraText);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes on the inner layout, which is what setEnabled toggles, so a disabled
        // row does not fire it.
        mainLayout.setOnClickListener(l);
    }

    public void setStartingAt(String startingAtText) {
        actionCaptionText.setVisibility(View.GONE);
        startingAtContainer.setVisibility(View.VISIBLE);

        // Null or empty text shows the progress bar in place of the price. Any other text replaces
        // the bar with the price label.
        if (TextUtils.isEmpty(startingAtText)) {
            startingAtProgress.setVisibility(View.VISIBLE);
            startingPriceText.setVisibility(View.GONE);
        } else {
            startingPriceText.setText(startingAtText);
            startingAtProgress.setVisibility(View.GONE);
            startingPriceText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        actionTitleText.setText(title);
    }
}
