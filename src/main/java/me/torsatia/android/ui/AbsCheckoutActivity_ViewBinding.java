/*
 * Binds the checkout screen's views: the constructor looks up each view by id in source and
 * assigns it to the matching public field on the activity, and unbind clears those fields again.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.ReceiptHeaderView;

public class AbsCheckoutActivity_ViewBinding implements Unbinder {
  public AbsCheckoutActivity target;

  public AbsCheckoutActivity_ViewBinding(AbsCheckoutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not the
    // expected type, naming the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.the_toolbar, "field 'toolbar'", Toolbar.class);
    target.contentContanier = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContanier'", LinearLayout.class);
    target.actionsContainer = Utils.findRequiredViewAsType(source, R.id.actions_container, "field 'actionsContainer'", LinearLayout.class);
    target.submitDisclaimer = Utils.findRequiredViewAsType(source, R.id.submit_disclaimer, "field 'submitDisclaimer'", TextView.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", Button.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.receipt_header, "field 'headerView'", ReceiptHeaderView.class);
  }

  @Override
  public void unbind() {
    AbsCheckoutActivity target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.contentContanier = null;
    target.actionsContainer = null;
    target.submitDisclaimer = null;
    target.submitBtn = null;
    target.headerView = null;
  }
}
