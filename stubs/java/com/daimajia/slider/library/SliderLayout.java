// Stand-in for the daimajia image slider's SliderLayout (served, but built on the old support
// library that isn't): shows one slide at a time; auto-cycling moves to the next slide after the
// delay and then every duration, wrapping round.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentPosition = 0;
    private long duration;
    private boolean cycling;
    private PagerIndicator.IndicatorVisibility indicatorVisibility = PagerIndicator.IndicatorVisibility.Visible;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!sliders.isEmpty()) {
                setCurrentPosition((currentPosition + 1) % sliders.size());
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        View view = slider.getView();
        view.setVisibility(sliders.size() - 1 == currentPosition ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    /**
     * autoRecover is ignored in this stub; in the library it lets cycling resume after a touch
     * pauses it.
     */
    public void startAutoCycle(long delay, long duration, boolean autoRecover) {
        handler.removeCallbacks(next);
        this.duration = duration;
        cycling = true;
        handler.postDelayed(next, delay);
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(next);
        cycling = false;
    }

    public boolean isCycling() {
        return cycling;
    }

    /**
     * Only stores the value here, unlike the library, which shows or hides its PagerIndicator.
     */
    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicatorVisibility = visibility;
    }

    public PagerIndicator.IndicatorVisibility getIndicatorVisibility() {
        return indicatorVisibility;
    }
}
