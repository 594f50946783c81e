package me.torsatia.android.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the map's venue panel once it has slid out of view. INVISIBLE keeps its measured height
 * for the next slide-in.
 */
public class SlideAnimatorListener implements Animator.AnimatorListener {
  public final ClubMapActivity activity;

  public SlideAnimatorListener(ClubMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animator animation) {}

  @Override
  public void onAnimationEnd(Animator animation) {
    activity.infoView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationCancel(Animator animation) {}

  @Override
  public void onAnimationRepeat(Animator animation) {}
}
