/*
 * Measures this frame layout with its height constraint used for the width too, so a fixed height
 * gives a square.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareHeightFrameLayout extends FrameLayout {

	public SquareHeightFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareHeightFrameLayout(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An exact height spec of 200 px, for example, measures the layout as 200 by 200 whatever
		// width was offered.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
}
