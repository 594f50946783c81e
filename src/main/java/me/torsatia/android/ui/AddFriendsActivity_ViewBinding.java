/*
 * Connects AddFriendsActivity to its layout. It binds the subtitle text view and attaches click
 * listeners to three container views, each calling the activity's matching handler. The containers
 * are kept in fields so that unbind() can remove their listeners, which hold the activity through
 * the final target parameter.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class AddFriendsActivity_ViewBinding implements Unbinder {
  public AddFriendsActivity target;

  /**
   * Kept only so that unbind() can detach the listener; the activity itself holds no reference to
   * these containers.
   */
  public View findFacebookContainer;
  public View findContactsContainer;
  public View findEmailPhoneContainer;

  public AddFriendsActivity_ViewBinding(final AddFriendsActivity target, View source) {
    this.target = target;

    target.findFacebookSubtitle = Utils.findRequiredViewAsType(source, R.id.find_facebook_subtitle, "field 'findFacebookSubtitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.find_facebook_container, "method 'onFacebookClicked'");
    findFacebookContainer = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables them, so a
    // fast double tap launches only one finder activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.find_contacts_container, "method 'onContactsClicked'");
    findContactsContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.find_email_phone_container, "method 'onPhoneEmailClicked'");
    findEmailPhoneContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneEmailClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findFacebookSubtitle = null;

    // Removing the listeners breaks each view's link to the activity before the container fields
    // are dropped.
    findFacebookContainer.setOnClickListener(null);
    findFacebookContainer = null;
    findContactsContainer.setOnClickListener(null);
    findContactsContainer = null;
    findEmailPhoneContainer.setOnClickListener(null);
    findEmailPhoneContainer = null;
  }
}
