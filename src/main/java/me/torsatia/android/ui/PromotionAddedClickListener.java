package me.torsatia.android.ui;

import android.content.DialogInterface;

/**
 * The OK button of the promotion added dialog: it only closes the dialog.
 */
public class PromotionAddedClickListener implements DialogInterface.OnClickListener {
  public static final PromotionAddedClickListener INSTANCE = new PromotionAddedClickListener();

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
