package me.torsatia.android.ui;

import android.content.DialogInterface;

/**
 * The OK button of the promotion error dialog: it only closes the dialog.
 */
public class PromotionErrorClickListener implements DialogInterface.OnClickListener {
  public static final PromotionErrorClickListener INSTANCE = new PromotionErrorClickListener();

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
