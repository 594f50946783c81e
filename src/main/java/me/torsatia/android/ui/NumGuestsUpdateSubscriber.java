/*
 * Handles the reply to a guest-count update sent by SpinnerItemSelectedListener, reaching the
 * activity through the listener's installer. Both outcomes hide the progress bar and re-enable the
 * spinner. A failure also shows a short toast and moves the spinner back to the count stored on
 * the current admission.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Toast;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.R;
import me.torsatia.lib.api.GuestAdmission;

public class NumGuestsUpdateSubscriber extends DisposableSubscriber<GuestAdmission> {
  public final SpinnerItemSelectedListener listener;

  public NumGuestsUpdateSubscriber(SpinnerItemSelectedListener itemSelectedListener) {
    super();
    this.listener = itemSelectedListener;
  }

  @Override
  public void onComplete() {}

  @Override
  public void onNext(GuestAdmission body) {
    restoreSpinner();
  }

  /**
   * Undoes the busy state that onItemSelected set before sending the request.
   */
  public void restoreSpinner() {
    listener.installer.activity.numGuestsProgress.setVisibility(View.GONE);
    listener.installer.activity.numGuestsSpinner.setEnabled(true);
  }

  @Override
  public void onError(Throwable e) {

    Toast.makeText(
        listener.installer.activity,
        R.string.generic_error_title,
        Toast.LENGTH_SHORT).show();

    // Restore the selection of the spinner
    listener.installer.activity.numGuestsSpinner.setSelection(
        listener.installer.activity.guestAdmission.getNumAdditionalGuests(),
        false
    );
    restoreSpinner();
  }
}
