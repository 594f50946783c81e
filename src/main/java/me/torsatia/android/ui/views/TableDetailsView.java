/*
 * Shows a table's type, description, minimum spend, guest count and price adjustments. reset puts
 * placeholder text in the type field and hides every other row. setTable writes the table's values
 * and adds one PriceAdjustmentsView per adjustment to the container.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;
import me.torsatia.lib.api.PriceAdjustment;
import me.torsatia.lib.api.Table;

public class TableDetailsView extends LinearLayout {

	@BindView(R.id.table_type_tv)
	public TextView tableTypeText;
	@BindView(R.id.table_description_label)
	public TextView descriptionLabel;
	@BindView(R.id.table_description_tv)
	public TextView tableDescriptionText;
	@BindView(R.id.minimum_spend_label)
	public TextView minimumSpendLabel;
	@BindView(R.id.min_spend_tv)
	public TextView minSpendText;
	@BindView(R.id.table_guests_label)
	public TextView guestsLabel;
	@BindView(R.id.guests_tv)
	public TextView numGuestsText;
	@BindView(R.id.price_adjustments_container)
	public LinearLayout priceAdjustmentsContainer;
	
	public TableDetailsView(Context context) {
		super(context, null, 0);
		LinearLayout.inflate(getContext(), R.layout.view_table_details, this);
		ButterKnife.bind(this);
	}

	public void reset() {
		tableTypeText.setText(R.string.table_type);
		tableTypeText.setText(R.string.tbd);
		descriptionLabel.setVisibility(GONE);
		tableDescriptionText.setVisibility(GONE);
		minimumSpendLabel.setVisibility(GONE);
		minSpendText.setVisibility(GONE);
		guestsLabel.setVisibility(GONE);
		numGuestsText.setVisibility(GONE);
		priceAdjustmentsContainer.setVisibility(GONE);
	}

	public void setTable(Table table) {
		// Only text is set here; any visibility set by reset is left as it is.
		tableTypeText.setText(table.getName());
		tableDescriptionText.setText(table.getDescription());
		minSpendText.setText(table.getPriceString());
		// String.valueOf turns the count into text, because setText with a plain int would treat
		// it as a resource id.
		numGuestsText.setText(String.valueOf(table.getMaxOccupancy()));

		// A null or empty list adds no rows.
		if (table.getPriceAdjustments() != null && !table.getPriceAdjustments().isEmpty()) {
			for (PriceAdjustment pa : table.getPriceAdjustments()) {
				PriceAdjustmentsView v = new PriceAdjustmentsView(getContext());
				String label = pa.getLabel();
				String value = pa.getValue();
				v.labelText.setText(label);
				v.valueText.setText(value);
				// Each row fills the container's width and wraps its height, and it is added after
				// any rows already present.
				priceAdjustmentsContainer.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}
}
