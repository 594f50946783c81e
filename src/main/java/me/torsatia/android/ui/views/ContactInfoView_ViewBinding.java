/*
 * Binds ContactInfoView's three text fields and its main RelativeLayout from the source hierarchy
 * by id and type, and clears all four on unbind. Any missing or wrongly typed view fails the bind,
 * and calling unbind twice throws.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class ContactInfoView_ViewBinding implements Unbinder {
  public ContactInfoView target;

  public ContactInfoView_ViewBinding(ContactInfoView target, View source) {
    this.target = target;

    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameText'", TextView.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailText'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneText'", TextView.class);
    // mainLayout must be set before any setOnClickListener call on the view, since ContactInfoView
    // forwards clicks to it.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ContactInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.emailText = null;
    target.phoneText = null;
    target.mainLayout = null;
  }
}
