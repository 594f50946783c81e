/*
 * Section header with a title and an optional "view all" link. The link is shown only while a
 * listener is supplied, and a tap on it calls the listener's no-argument onClick.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;

public class ViewAllHeaderView extends RelativeLayout {
    /**
     * A no-argument callback, so the header tells its listener nothing about which view was
     * tapped.
     */
    public interface OnViewAllClickListener {
        void onClick();
    }

    @BindView(R.id.header_name_tv) public TextView headerText;
    @BindView(R.id.view_all_tv) public TextView viewAllText;

    public ViewAllHeaderView(Context context) {
        this(context, null);
    }

    public ViewAllHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewAllHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_all_header, this);
        ButterKnife.bind(this);
    }

    public void setText(String text) {
        headerText.setText(text);
    }

    public void setViewAllText(String viewAllString) {
        viewAllText.setText(viewAllString);
    }

    /**
     * Passing null hides the link; any non-null listener makes it visible and replaces the
     * previous click handler.
     */
    public void setViewAllListener(OnViewAllClickListener listener) {
        if (listener == null) {
            viewAllText.setVisibility(GONE);
        } else {
            viewAllText.setVisibility(VISIBLE);
            viewAllText.setOnClickListener(view -> listener.onClick());
        }
    }
}
