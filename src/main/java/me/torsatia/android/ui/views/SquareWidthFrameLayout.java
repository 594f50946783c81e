/*
 * Measures this frame layout with its width constraint used for the height too, so a fixed width
 * gives a square.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareWidthFrameLayout extends FrameLayout {

	public SquareWidthFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareWidthFrameLayout(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An exact width spec of 300 px, for example, measures the layout as 300 by 300 whatever
		// height was offered.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
