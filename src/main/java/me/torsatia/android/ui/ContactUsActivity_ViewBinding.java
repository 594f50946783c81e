/*
 * Binds ContactUsActivity's five contact buttons by id, stores only the chat button in the
 * activity, and gives each a debouncing click listener that calls the matching activity method.
 * unbind clears the activity's field and detaches every listener, and it can run once only.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class ContactUsActivity_ViewBinding implements Unbinder {
  public ContactUsActivity target;

  public View chatUsButton;
  public View emailUsButton;
  public View faqUsButton;
  public View callButton;
  public View textButton;

  public ContactUsActivity_ViewBinding(final ContactUsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, so all five buttons must be in the
    // layout.
    view = Utils.findRequiredView(source, R.id.chat_us_button, "field 'chatUsButton' and method 'chatUs'");
    // The chat button must be a LinearLayout, or castView throws.
    target.chatUsButton = Utils.castView(view, R.id.chat_us_button, "field 'chatUsButton'", LinearLayout.class);
    chatUsButton = view;
    // The debouncing listener ignores a second click that arrives too soon after the first, so a
    // double tap does not run chatUs twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chatUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_us_button, "method 'emailUs'");
    emailUsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq_us_button, "method 'faqClicked'");
    faqUsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faqClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_button, "method 'startCall'");
    callButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button, "method 'startTextMessage'");
    textButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTextMessage();
      }
    });
  }

  @Override
  public void unbind() {
    ContactUsActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views, so a failed teardown still counts as unbound.
    this.target = null;

    target.chatUsButton = null;

    chatUsButton.setOnClickListener(null);
    chatUsButton = null;
    emailUsButton.setOnClickListener(null);
    emailUsButton = null;
    faqUsButton.setOnClickListener(null);
    faqUsButton = null;
    callButton.setOnClickListener(null);
    callButton = null;
    textButton.setOnClickListener(null);
    textButton = null;
  }
}
