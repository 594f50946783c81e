package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.observers.DisposableObserver;

import me.torsatia.R;
import me.torsatia.lib.api.TorsatiaCreditCard;

import org.parceler.Parcels;

/**
 * Handles the server's answer to a new card: the card becomes the screen's result, and a success
 * dialog closes the screen; an error closes the progress dialog and is handled or logged.
 */
public class AddCardErrorHandler extends DisposableObserver<TorsatiaCreditCard> {
  public final AddEditPaymentMethodActivity activity;

  public AddCardErrorHandler(AddEditPaymentMethodActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNext(TorsatiaCreditCard card) {
    if (card == null) {
      Log.e("AddEditPayMethodFrag", "TorsatiaCreditCard is null");
    }
    Intent result = new Intent();
    result.putExtra(TorsatiaCreditCard.class.getCanonicalName(), Parcels.wrap(card));
    activity.setResult(Activity.RESULT_OK, result);
  }

  @Override
  public void onError(Throwable e) {
    cancelProgress();
    if (activity.handleError(e)) {
      return;
    }
    Log.e("AddEditPayMethodFrag", "addCard()", e);
  }

  @Override
  public void onComplete() {
    cancelProgress();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(activity.getString(R.string.add_success_message));
    builder.setPositiveButton(activity.getString(android.R.string.ok), activity.finishListener);
    builder.show();
  }

  public void cancelProgress() {
    if (activity.progressDialog != null) {
      activity.progressDialog.cancel();
      activity.progressDialog = null;
    }
  }
}
