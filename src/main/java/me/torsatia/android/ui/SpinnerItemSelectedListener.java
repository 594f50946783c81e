/*
 * Sends the chosen additional-guest count to the server whenever the receipt screen's spinner
 * selection changes. The spinner is disabled and a progress bar is shown until
 * NumGuestsUpdateSubscriber handles the reply.
 */
package me.torsatia.android.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
  public final SpinnerListenerInstaller installer;

  public SpinnerItemSelectedListener(SpinnerListenerInstaller spinnerListenerInstaller) {
    this.installer = spinnerListenerInstaller;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    installer.activity.numGuestsProgress.setVisibility(View.VISIBLE);
    installer.activity.numGuestsSpinner.setEnabled(false);

    // The position indexes the installer's array, whose values equal their positions, so position
    // 3 sends 3.
    final Integer selectedNumber = installer.integers[position];
    installer.activity.apiService.api.updateGuestlistNumGuests(
        String.valueOf(installer.activity.guestAdmission.getId()),
        selectedNumber)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new NumGuestsUpdateSubscriber(this));
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
    Log.d(GuestListReceiptActivity.TAG, "No selection!");
  }
}
