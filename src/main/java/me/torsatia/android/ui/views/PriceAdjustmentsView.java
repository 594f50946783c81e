/*
 * Shows one label and value row: the constructor inflates the row layout into this view and binds
 * the two text views, which callers then fill directly.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;

public class PriceAdjustmentsView extends LinearLayout {

	@BindView(R.id.label_tv)
	public TextView labelText;
	@BindView(R.id.value_tv)
	public TextView valueText;
	
	public PriceAdjustmentsView(Context context) {
		super(context, null, 0);
		LinearLayout.inflate(getContext(), R.layout.view_price_adjustment, this);
		ButterKnife.bind(this);
	}
}
