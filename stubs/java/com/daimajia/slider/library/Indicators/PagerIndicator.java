// Stand-in for the daimajia image slider's PagerIndicator (served, but built on the old support
// library that isn't): only whether the indicator shows.
package com.daimajia.slider.library.Indicators;

public class PagerIndicator {
    public enum IndicatorVisibility {
        Visible,
        Invisible
    }
}
