/*
 * Holds a single editable text field: the constructor inflates and binds it, and getAdditionalInfo
 * reads the text currently typed into it.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;

public class TableAdditionalInfoView extends LinearLayout {

	@BindView(R.id.additional_info)
	public EditText additionalInfo;

	public TableAdditionalInfoView(Context context) {
		super(context, null, 0);
		LinearLayout.inflate(getContext(), R.layout.view_table_additional_info, this);
		ButterKnife.bind(this);
	}

	public String getAdditionalInfo() {
		// Returns an empty string, not null, when nothing has been typed.
		return additionalInfo.getText().toString();
	}
}
