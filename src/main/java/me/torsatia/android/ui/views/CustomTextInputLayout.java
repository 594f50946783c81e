/*
 * A TextInputLayout that keeps the hint of its EditText and reapplies it once, on the first draw
 * after layout. addView records the hint as the child is attached, and onDraw later prefers the
 * EditText's current hint if it has one. On Lollipop and later the layout is also marked as a
 * transition group.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputLayout extends TextInputLayout {

    public boolean hintInitialized;
    public CharSequence savedHint;

    public CustomTextInputLayout(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // As a transition group, the layout and its children move as one unit in activity
            // transitions.
            setTransitionGroup(true);
        }
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTransitionGroup(true);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            // Captured before super.addView, which may move the hint off the EditText onto the
            // layout.
            savedHint = ((EditText) child).getHint();
        }
        super.addView(child, index, params);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Re-apply the hint once, the first time the layout is drawn
        if (!hintInitialized && ViewCompat.isLaidOut(this)) {
            final EditText editText = getEditText();
            // Clearing the layout's hint first lets a hint the EditText still holds be read; a
            // non-empty one replaces the saved hint, otherwise the value from addView stays.
            setHint(null);
            final CharSequence hint = editText.getHint();
            if (hint != null && hint.length() > 0) {
                savedHint = hint;
            }
            setHint(savedHint);
            // The flag stops this block from running again on later draws.
            hintInitialized = true;
        }
    }
}
