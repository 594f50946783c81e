/*
 * Connects a PaymentMethodsView to the views inside its layout. The constructor looks up seven
 * child views by id and stores them in the target's fields, then makes a click on the main layout
 * call the target's selectCreditCard. unbind undoes both steps and may run only once, after which
 * the target's fields are null again.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import me.torsatia.R;

public class PaymentMethodsView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public PaymentMethodsView target;

  /**
   * Kept so that unbind can remove the click listener registered on this view.
   */
  public View mainLayout;

  public PaymentMethodsView_ViewBinding(final PaymentMethodsView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted string only
    // names the member in that error.
    target.ccImage = Utils.findRequiredViewAsType(source, R.id.cc_image, "field 'ccImage'", ImageView.class);
    target.googlePayImage = Utils.findRequiredViewAsType(source, R.id.google_pay_image, "field 'googlePayImage'", ImageView.class);
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
    target.cardSubtitle = Utils.findRequiredViewAsType(source, R.id.card_subtitle, "field 'cardSubtitle'", TextView.class);
    target.cardProgress = Utils.findRequiredViewAsType(source, R.id.card_progress, "field 'cardProgress'", ProgressBar.class);
    target.cvvInput = Utils.findRequiredViewAsType(source, R.id.cvv_field, "field 'cvvInput'", EditText.class);
    target.cvvContainer = Utils.findRequiredViewAsType(source, R.id.cvv_container, "field 'cvvContainer'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.main_layout, "method 'selectCreditCard'");
    mainLayout = view;
    // The debouncing listener ignores extra clicks that arrive before it re-enables itself, so a
    // quick double tap reaches selectCreditCard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCreditCard();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentMethodsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccImage = null;
    target.googlePayImage = null;
    target.cardTitle = null;
    target.cardSubtitle = null;
    target.cardProgress = null;
    target.cvvInput = null;
    target.cvvContainer = null;

    // Removing the listener stops later clicks from calling into a target that has been unbound.
    mainLayout.setOnClickListener(null);
    mainLayout = null;
  }
}
