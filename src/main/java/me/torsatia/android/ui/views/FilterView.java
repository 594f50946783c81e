/*
 * Filter chip with a label, a duplicate dummy label, and two visual states. setActive only stores
 * the flag and restyles the chip; clicks never change it. A click reports the state the chip had
 * when tapped, and the listener must call setActive itself if the state should flip.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;

public class FilterView extends FrameLayout {

    public interface FilterListener {
        void onActiveChanged(boolean isActive);
    }

    @BindView(R.id.filter_btn_container)
    public View mainContainer;

    @BindView(R.id.filter_btn_tv)
    public TextView filterButtonText;

    @BindView(R.id.filter_btn_dummy)
    public TextView filterButtonDummy;

    /**
     * The chip starts inactive, but its inactive styling is only applied once setActive(false) is
     * called.
     */
    public boolean active = false;
    public FilterListener listener;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        FilterView.inflate(getContext(), R.layout.view_filter, this);
        ButterKnife.bind(this);

        // The click listener is set after bind, so mainContainer is already non-null.
        mainContainer.setOnClickListener(new FilterClickListener(this));
    }

    public void setActive(boolean active) {
        this.active = active;
        // Active gives a filled background and white bold text. Inactive gives a rounded outline
        // background, colours from a state list and normal text.
        if (active) {
            mainContainer.setBackgroundResource(R.drawable.filter_background_enabled);
            filterButtonText.setTextColor(getResources().getColor(android.R.color.white));
            // Passing the current typeface keeps its family and adds bold.
            filterButtonText.setTypeface(filterButtonText.getTypeface(), Typeface.BOLD);
        } else {
            mainContainer.setBackgroundResource(R.drawable.filter_rounded_rectangle);
            filterButtonText.setTextColor(getResources().getColorStateList(R.drawable.filter_text));
            // A null typeface makes the platform default family with normal style, so a custom
            // family set earlier is lost here.
            filterButtonText.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        filterButtonText.setText(text);
        // Both labels always get the same text.
        filterButtonDummy.setText(text);
    }

    /**
     * Hands a click on the chip to the chip's listener with the state the chip had when clicked;
     * the listener decides what the click changes.
     */
    public static class FilterClickListener implements View.OnClickListener {
        /**
         * The listener reads active and listener from the chip when the click happens, so
         * setListener and setActive calls made later still take effect.
         */
        public final FilterView filterView;

        public FilterClickListener(FilterView filterView) {
            this.filterView = filterView;
        }

        @Override
        public void onClick(View v) {
            if (filterView.listener != null) {
                filterView.listener.onActiveChanged(filterView.active);
            }
        }
    }
}
