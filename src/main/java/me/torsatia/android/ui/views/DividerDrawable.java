/*
 * Drawable that paints a filled horizontal bar, centred vertically in its bounds and as wide as
 * they are. Its height is the thickness rounded to whole pixels and never less than one, while the
 * width is left to the bounds.
 */
package me.torsatia.android.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A horizontal line of the given thickness (in px, at least one) and colour across its bounds.
 */
public class DividerDrawable extends Drawable {
    public final float thickness;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerDrawable(float thickness, int color) {
        this.thickness = thickness;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Centring example: bounds with top 0 and bottom 20 and a thickness of 3 give top = 10 -
        // 1.5 = 8.5, so the bar runs from 8.5 to 11.5.
        float top = bounds.exactCenterY() - getIntrinsicHeight() / 2f;
        canvas.drawRect(bounds.left, top, bounds.right, top + getIntrinsicHeight(), paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // For example, a thickness of 0.4 rounds to 0 and is raised to 1, and 2.6 rounds to 3.
        return Math.max(1, Math.round(thickness));
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means there is no intrinsic width, so the drawable takes whatever width it is given.
        return -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the bar covers only part of its bounds and leaves the
        // rest unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
