/*
 * Applies a span object to the first occurrence of a substring in a SpannableStringBuilder, with
 * shortcuts for bold and strikethrough.
 */
package me.torsatia.android.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

public class SpannableTools {

    public static void applyStyle(SpannableStringBuilder description, String substring,
                                  Object styleObject) {
        // Only the first occurrence is styled, and an absent substring leaves the text unchanged.
        // For example, styling "entry" in "Free entry" sets the span from 5 to 10.
        int start = description.toString().indexOf(substring);
        if (start != -1) {
            description.setSpan(styleObject, start, start + substring.length(), 0);
        }
    }

    public static void makeBold(SpannableStringBuilder description, String boldSubstring) {
        applyStyle(description, boldSubstring, new StyleSpan(Typeface.BOLD));
    }

    public static void makeStrikethrough(SpannableStringBuilder description, String substring) {
        applyStyle(description, substring, new StrikethroughSpan());
    }
}
