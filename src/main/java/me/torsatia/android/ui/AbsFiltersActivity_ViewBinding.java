/*
 * Binds the filters screen's views to the activity's fields and wires taps on the submit container
 * to onSubmit; unbind reverses both.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class AbsFiltersActivity_ViewBinding implements Unbinder {
  public AbsFiltersActivity target;

  /**
   * Kept so unbind can remove the click listener, since the container has no field on the
   * activity.
   */
  public View submitContainer;

  public AbsFiltersActivity_ViewBinding(final AbsFiltersActivity target, View source) {
    this.target = target;

    View view;
    target.submitText = Utils.findRequiredViewAsType(source, R.id.submit_text, "field 'submitText'", TextView.class);
    target.resultsProgress = Utils.findRequiredView(source, R.id.results_progress, "field 'resultsProgress'");
    target.filtersContainer = Utils.findRequiredViewAsType(source, R.id.filters_container, "field 'filtersContainer'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.the_toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.submit_container, "method 'onSubmit'");
    submitContainer = view;
    // ButterKnife's debouncing listener ignores further taps until the current one's frame has
    // passed, so a quick double tap doesn't call onSubmit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    AbsFiltersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitText = null;
    target.resultsProgress = null;
    target.filtersContainer = null;
    target.toolbar = null;

    // Removing the listener drops the view's reference to the activity held through the anonymous
    // listener.
    submitContainer.setOnClickListener(null);
    submitContainer = null;
  }
}
