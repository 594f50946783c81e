/*
 * Moves and scales a TextView inside a CoordinatorLayout as an AppBarLayout scrolls, so it shrinks
 * and slides while the bar collapses. The coordinator calls layoutDependsOn to pick the app bar as
 * the dependency, then calls onDependentViewChanged on each change of the bar. That call derives a
 * collapse fraction from the bar's position and uses it for scale, vertical position and left
 * margin. The four int fields are offsets read on every pass.
 */
package me.torsatia.android.ui.views.behaviors;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CollapseBehavior extends CoordinatorLayout.Behavior {
    public int collapseYOffset;
    public int leftMarginOffset;
    public int leftMarginScale;
    public int rightMargin;
    public Context context;

    public CollapseBehavior(Context context, AttributeSet attrs) {
        this.context = context;
    }

    public final void init() {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only an AppBarLayout is a dependency, which keeps the cast to AppBarLayout in
        // applyCollapseTransform from failing.
        return isAppBarLayout(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The child must be a TextView, or this cast throws a ClassCastException.
        return applyCollapseTransform((TextView) child, dependency);
    }

    public int getActionBarSize() {
        int actionBarSize = 0;
        TypedValue tv = new TypedValue();
        // If the theme has no actionBarSize attribute, the result stays 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarSize;
    }

    public boolean isAppBarLayout(View view) {
        return view instanceof AppBarLayout;
    }

    public boolean applyCollapseTransform(TextView child, View dependency) {
        init();
        AppBarLayout appBarLayout = (AppBarLayout) dependency;
        int appBarSize = appBarLayout.getTotalScrollRange();
        // The fraction runs from 0 when expanded to 1 when collapsed. For example, a scroll range
        // of 200 and y = -100 give 0.5. A zero scroll range gives 0, which avoids dividing by
        // zero.
        float appBarCollapsePercentage = appBarSize == 0 ? 0 : Math.abs(dependency.getY()) / appBarSize;
        float invertedAppBarCollapsePercentage = 1 - appBarCollapsePercentage;
        // The scale is 1.5 when fully expanded and 1.0 when collapsed. At a fraction of 0.5 it is
        // 1 + 0.5 * 0.5 = 1.25.
        float increaseSize = 1 + invertedAppBarCollapsePercentage * 0.5f;
        child.setScaleX(increaseSize);
        child.setPivotX(0);
        child.setScaleY(increaseSize);
        child.setPivotY(30);
        // The top starts from the bar's visible bottom edge minus the child's height. When fully
        // collapsed, it moves up by half of (action bar size - child height), which centers the
        // child in an action-bar-high band at the bar's bottom. When expanded, it moves up by
        // collapseYOffset instead.
        float top = dependency.getHeight() + dependency.getY() - child.getHeight() - (((getActionBarSize() - child.getHeight()) * appBarCollapsePercentage) / 2) - (collapseYOffset * invertedAppBarCollapsePercentage);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // The left margin grows from leftMarginOffset when expanded to leftMarginOffset +
        // leftMarginScale when collapsed.
        layoutParams.leftMargin = leftMarginOffset + ((int) (leftMarginScale * appBarCollapsePercentage));
        layoutParams.rightMargin = rightMargin;
        child.setLayoutParams(layoutParams);
        child.setY(top);

        int sdkVersion = Build.VERSION.SDK_INT;

        return true;
    }
}
