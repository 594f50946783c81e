/*
 * Connects FindContactsActivity's bound fields to their views in the inflated layout and routes
 * taps on the connect button to connectClicked. The constructor fills the fields and keeps the
 * button, so unbind can later remove its listener. unbind nulls every field it set and can run
 * only once, and a second call throws IllegalStateException.
 */
package me.torsatia.android.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class FindContactsActivity_ViewBinding implements Unbinder {
  public FindContactsActivity target;

  public View contactsConnectView;

  public FindContactsActivity_ViewBinding(final FindContactsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.contactSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.contacts_srl, "field 'contactSwipeRefresh'", SwipeRefreshLayout.class);
    target.contactsRecyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_rv, "field 'contactsRecyclerView'", RecyclerView.class);
    target.overlayContainer = Utils.findRequiredView(source, R.id.overlay_container, "field 'overlayContainer'");
    target.contentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    target.emptyText = Utils.findRequiredView(source, R.id.empty_tv, "field 'emptyText'");
    view = Utils.findRequiredView(source, R.id.contacts_connect, "method 'connectClicked'");
    contactsConnectView = view;
    // The debouncing listener collapses taps that arrive in quick succession, so connectClicked is
    // not triggered twice by one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FindContactsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactSwipeRefresh = null;
    target.contactsRecyclerView = null;
    target.overlayContainer = null;
    target.contentContainer = null;
    target.emptyText = null;

    contactsConnectView.setOnClickListener(null);
    contactsConnectView = null;
  }
}
