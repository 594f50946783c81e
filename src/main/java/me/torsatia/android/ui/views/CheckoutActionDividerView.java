/*
 * A divider for checkout actions whose content comes entirely from its inflated layout; it has no
 * state or behaviour of its own.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.torsatia.R;

public class CheckoutActionDividerView extends LinearLayout {

    public CheckoutActionDividerView(Context context) {
        this(context, null);
    }

    public CheckoutActionDividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckoutActionDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // No fields are bound, since nothing in the layout is touched after inflation.
        inflate(getContext(), R.layout.view_checkout_action_divider, this);
    }
}
