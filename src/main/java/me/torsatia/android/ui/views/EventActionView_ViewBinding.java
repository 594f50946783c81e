/*
 * Binds the eight child views of an EventActionView by id into its public fields and clears them
 * all on unbind. Three of them are stored as plain View with no type check. The other five are
 * checked against TextView or ProgressBar, so a missing id or a wrong type throws while the
 * binding is built.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class EventActionView_ViewBinding implements Unbinder {
  public EventActionView target;

  public EventActionView_ViewBinding(EventActionView target, View source) {
    this.target = target;

    target.actionTitleText = Utils.findRequiredViewAsType(source, R.id.action_title_tv, "field 'actionTitleText'", TextView.class);
    target.actionCaptionText = Utils.findRequiredViewAsType(source, R.id.action_caption_tv, "field 'actionCaptionText'", TextView.class);
    target.actionExtraText = Utils.findRequiredViewAsType(source, R.id.action_extra_tv, "field 'actionExtraText'", TextView.class);
    // This is a plain View lookup with no cast, so any view type carrying this id is accepted for
    // the three View fields.
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.actionExtraContainer = Utils.findRequiredView(source, R.id.action_extra_container, "field 'actionExtraContainer'");
    target.startingAtContainer = Utils.findRequiredView(source, R.id.starting_at_container, "field 'startingAtContainer'");
    target.startingPriceText = Utils.findRequiredViewAsType(source, R.id.starting_at_price_tv, "field 'startingPriceText'", TextView.class);
    target.startingAtProgress = Utils.findRequiredViewAsType(source, R.id.starting_at_progress, "field 'startingAtProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    EventActionView target = this.target;
    // After the first unbind target is null, so a repeated unbind throws rather than nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionTitleText = null;
    target.actionCaptionText = null;
    target.actionExtraText = null;
    target.mainLayout = null;
    target.actionExtraContainer = null;
    target.startingAtContainer = null;
    target.startingPriceText = null;
    target.startingAtProgress = null;
  }
}
