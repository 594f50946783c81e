/*
 * Text badge that shows a venue's closure status or a "new" marker, each with its own background
 * and text colour, and hides itself otherwise.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import me.torsatia.R;
import me.torsatia.lib.api.EnumField;

public class VenueBadgeView extends AppCompatTextView {
  public VenueBadgeView(Context context) {
    this(context, null);
  }

  public VenueBadgeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VenueBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Closure status wins over isNew: a temporarily closed venue that is also new shows the amber
   * closure badge, and "new" appears only when neither closure value matches. The closure badges
   * show the status label, while the new badge uses a fixed string resource. Any other status
   * value with isNew false sets the badge to GONE.
   */
  public void updateBadge(EnumField status, boolean isNew) {
    if ("CLOSED_TEMP".equals(status.getValue())) {
      setVisibility(VISIBLE);
      setText(status.getLabel());
      setTextColor(getResources().getColor(android.R.color.black));
      setBackground(getResources().getDrawable(R.drawable.amber_rounded_rectangle));
    } else if ("CLOSED_PERM".equals(status.getValue())) {
      setVisibility(VISIBLE);
      setText(status.getLabel());
      setTextColor(getResources().getColor(android.R.color.black));
      setBackground(getResources().getDrawable(R.drawable.red_rounded_rectangle));
    } else if (isNew) {
      setVisibility(VISIBLE);
      setText(R.string.new_text);
      setTextColor(getResources().getColor(android.R.color.white));
      setBackground(getResources().getDrawable(R.drawable.blue_rounded_rectangle));
    } else {
      setVisibility(GONE);
    }
  }
}
