/*
 * Binds the pager, its page indicator and the indicator's container to the activity, and turns
 * taps on the close button into closeClicked calls. The close button is kept only here, not on the
 * activity, so unbind can remove its listener.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;

import me.torsatia.R;

public class FullScreenImagePagerActivity_ViewBinding implements Unbinder {
  public FullScreenImagePagerActivity target;

  public View view2131296511;

  public FullScreenImagePagerActivity_ViewBinding(final FullScreenImagePagerActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.image_viewpager, "field 'viewPager'", ViewPager.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", PageIndicatorView.class);
    target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.pager_indicator_container, "field 'pagerContainer'", FrameLayout.class);
    // The description names only the method, since no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeClicked'");
    view2131296511 = view;
    // DebouncingOnClickListener drops a tap that follows another too quickly, so a fast double tap
    // calls closeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FullScreenImagePagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pagerIndicator = null;
    target.pagerContainer = null;

    view2131296511.setOnClickListener(null);
    view2131296511 = null;
  }
}
