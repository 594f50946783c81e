/*
 * Only page selection matters here: each selected page's index is written to the pager's
 * currentPage field, and the two scroll callbacks are empty, so that field changes only when
 * ViewPager reports a newly selected page.
 */
package me.torsatia.android.ui;

import androidx.viewpager.widget.ViewPager;

import me.torsatia.android.ui.views.ImageViewTouchViewPager;

/**
 * Keeps an ImageViewTouchViewPager's currentPage on the page the user has moved to.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
  public final ImageViewTouchViewPager pager;

  public PageChangeListener(ImageViewTouchViewPager imageViewTouchViewPager) {
    this.pager = imageViewTouchViewPager;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    pager.currentPage = position;
  }

  @Override
  public void onPageScrollStateChanged(int state) {}
}
