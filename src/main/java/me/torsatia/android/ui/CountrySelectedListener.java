package me.torsatia.android.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A country picked on the card form sets the form's country and its region list (a spinner of
 * regions, or the free-text state field when the country has none).
 */
public class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
  public final AddEditPaymentMethodActivity activity;

  public CountrySelectedListener(AddEditPaymentMethodActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    activity.setCountry(activity.countryAdapter.getItem(position));
    activity.setRegionList(activity.country.getRegionData());
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
