/*
 * Copies three switch views from an inflated view tree into the fields of an EntryFiltersView and
 * clears those fields again on unbind. The constructor looks each switch up by id and type, so a
 * layout missing one of them fails here and not at first use.
 */
package me.torsatia.android.ui.views;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class EntryFiltersView_ViewBinding implements Unbinder {
  public EntryFiltersView target;

  public EntryFiltersView_ViewBinding(EntryFiltersView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a SwitchCompat, which
    // stops construction before any field is half set.
    target.hasTablesSwitch = Utils.findRequiredViewAsType(source, R.id.has_tables_switch, "field 'hasTablesSwitch'", SwitchCompat.class);
    target.hasGuestlistSwitch = Utils.findRequiredViewAsType(source, R.id.has_guestlist_switch, "field 'hasGuestlistSwitch'", SwitchCompat.class);
    target.hasTicketsSwitch = Utils.findRequiredViewAsType(source, R.id.has_tickets_switch, "field 'hasTicketsSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    EntryFiltersView target = this.target;
    // Target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hasTablesSwitch = null;
    target.hasGuestlistSwitch = null;
    target.hasTicketsSwitch = null;
  }
}
