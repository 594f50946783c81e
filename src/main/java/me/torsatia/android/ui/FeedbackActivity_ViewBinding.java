/*
 * Fills FeedbackActivity's three view fields from the layout and routes clicks on the submit
 * button to submitFeedback; unbind reverses both. The button view is kept in submitButtonView so
 * its listener can be removed later. A missing or mistyped view throws during construction, and a
 * second unbind throws.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  public FeedbackActivity target;

  public View submitButtonView;

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.feedbackText = Utils.findRequiredViewAsType(source, R.id.feedback_et, "field 'feedbackText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_feedback_btn, "field 'submitBtn' and method 'submitFeedback'");
    target.submitBtn = Utils.castView(view, R.id.submit_feedback_btn, "field 'submitBtn'", Button.class);
    submitButtonView = view;
    // Rapid repeat taps are filtered by DebouncingOnClickListener before they reach
    // submitFeedback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitFeedback();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.the_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackText = null;
    target.submitBtn = null;
    target.toolbar = null;

    // Removing the listener drops its reference to the activity along with the stored view.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
