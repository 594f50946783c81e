/*
 * ViewPager for zoomable ImageViewTouch pages. canScroll decides whether a horizontal drag pans
 * the image or turns the page. Both constructors record the starting item and register a
 * PageChangeListener that is given this pager.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import me.torsatia.android.ui.PageChangeListener;

public class ImageViewTouchViewPager extends ViewPager {

    public interface PageSelectedListener {
    }

    public PageSelectedListener pageSelectedListener;
    public int currentPage;

    public ImageViewTouchViewPager(Context context) {
        super(context);

        // Before an adapter is set, getCurrentItem returns 0, so currentPage starts at 0.
        currentPage = getCurrentItem();

        setOnPageChangeListener(new PageChangeListener(this));
    }

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        currentPage = getCurrentItem();

        setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ImageViewTouch) {
            ImageViewTouch imageViewTouch = (ImageViewTouch) v;
            // At minimum zoom the image has nothing to pan, so returning false lets the pager take
            // the drag.
            if (imageViewTouch.getScale() == imageViewTouch.getMinScale()) {
                return false;
            } else {
                // Drags in the outer fifth on either side turn the page even when zoomed. With a
                // width of 1000, x below 200 or above 800 goes to the pager.
                int leftExclusion = getMeasuredWidth() / 5;
                int rightExclusion = getMeasuredWidth() / 5;
                if (x < leftExclusion || getMeasuredWidth() - x < rightExclusion) {
                    return false;
                }
                // A move with an absolute dx above 300 is given to the pager instead of the image.
                if (Math.abs(dx) > 300) {
                    return false;
                } else {
                    // Otherwise the image decides, by whether it can pan further in the direction
                    // of dx.
                    return imageViewTouch.canScroll(dx);
                }
            }
        }
        // Views that are not ImageViewTouch use the pager's default scroll check.
        return super.canScroll(v, checkV, dx, x, y);
    }

    public void setOnPageSelectedListener(ImageViewTouchViewPager.PageSelectedListener listener) {
    }
}
