package me.torsatia.android.ui.adapter;

import android.view.View;

/**
 * A click listener that does nothing: the row takes the click so it doesn't reach what lies under
 * it.
 */
public final class NoOpClickListeners implements View.OnClickListener {
  public static final View.OnClickListener INSTANCE = new NoOpClickListeners();

  private NoOpClickListeners() {
  }

  @Override
  public void onClick(View view) {
  }
}
