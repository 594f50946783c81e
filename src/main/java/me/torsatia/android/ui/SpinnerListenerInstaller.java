/*
 * Attaches SpinnerItemSelectedListener to the receipt spinner when run, which showGuestAdmission
 * defers by posting it to the spinner.
 */
package me.torsatia.android.ui;

public class SpinnerListenerInstaller implements Runnable {
  public final GuestListReceiptActivity activity;
  public final Integer[] integers;

  public SpinnerListenerInstaller(GuestListReceiptActivity activity, Integer[] integers) {
    this.activity = activity;
    this.integers = integers;
  }

  @Override
  public void run() {
    activity.numGuestsSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
  }
}
