/*
 * Builds an alert dialog with two number pickers for month and year, both starting at the current
 * date, and passes the chosen pair to the listener when OK is pressed. Cancel closes the dialog
 * without a callback, and so does OK when no listener is set.
 */
package me.torsatia.android.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import me.torsatia.R;

/**
 * Picks a card's expiry month and year. The listener gets the year, the month as 1-12 and day 1.
 */
public class MonthYearPickerDialog extends DialogFragment {
    public static final int YEARS_AHEAD = 20;

    public DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_month_year_picker, null);
        final NumberPicker monthPicker = view.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = view.findViewById(R.id.picker_year);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar counts months from 0, so adding 1 matches the picker's 1-12 range: March is 2
        // in Calendar and 3 here.
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);

        int year = cal.get(Calendar.YEAR);
        yearPicker.setMinValue(year);
        // Years run from the current year to 20 years after it; earlier years cannot be picked.
        yearPicker.setMaxValue(year + YEARS_AHEAD);
        yearPicker.setValue(year);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.card_date)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // There is no DatePicker to pass, so the view argument is null; unlike
                        // DatePickerDialog's own callback, the month given here is 1-12, not 0-11.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .create();
    }
}
