/*
 * Binds the prompt text and touch mask of a FeedbackView and attaches a debounced click handler to
 * the mask that calls feedbackClicked. The mask view is also kept in a field of this binding, so
 * unbind can detach the handler after the target's fields are cleared.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class FeedbackView_ViewBinding implements Unbinder {
  public FeedbackView target;

  public View touchMaskView;

  public FeedbackView_ViewBinding(final FeedbackView target, View source) {
    this.target = target;

    View view;
    target.promptText = Utils.findRequiredViewAsType(source, R.id.prompt_text, "field 'promptText'", TextView.class);
    // The mask is looked up once and then cast separately because the same view serves both the
    // field and the click method. The error text names both of them.
    view = Utils.findRequiredView(source, R.id.touch_mask, "field 'toucnMask' and method 'feedbackClicked'");
    target.toucnMask = Utils.castView(view, R.id.touch_mask, "field 'toucnMask'", FrameLayout.class);
    touchMaskView = view;
    // ButterKnife's debouncing listener ignores repeat clicks that arrive in quick succession, so
    // one tap reaches feedbackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedbackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promptText = null;
    target.toucnMask = null;

    // Removing the listener drops the anonymous handler, which holds the target, from the mask
    // view.
    touchMaskView.setOnClickListener(null);
    touchMaskView = null;
  }
}
