/*
 * Connects an AnnouncementView's four view fields to the views with matching ids in a source
 * hierarchy, and clears them again on unbind. Each lookup is required, so a missing id fails at
 * bind time with the quoted field name in its message. unbind may run once; a second call throws.
 */
package me.torsatia.android.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class AnnouncementView_ViewBinding implements Unbinder {
  public AnnouncementView target;

  public AnnouncementView_ViewBinding(AnnouncementView target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredView(source, R.id.close_btn, "field 'closeBtn'");
    target.announcementText = Utils.findRequiredViewAsType(source, R.id.announcement_tv, "field 'announcementText'", TextView.class);
    target.buttonText = Utils.findRequiredViewAsType(source, R.id.button_tv, "field 'buttonText'", TextView.class);
    target.contentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
  }

  @Override
  public void unbind() {
    AnnouncementView target = this.target;
    // Because target is nulled right after this check, a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.announcementText = null;
    target.buttonText = null;
    target.contentContainer = null;
  }
}
