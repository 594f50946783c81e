/*
 * Formats a time as hour and minutes followed by a smaller AM/PM marker. For example, 21:05
 * becomes "9:05PM", with "PM" drawn at 80% size.
 */
package me.torsatia.android.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateMaker {
    public static Spannable getSpannableForOpenTime(Date timeAsDate)
    {
        DateFormat timeFormat = new SimpleDateFormat("h:mm", Locale.getDefault());
        DateFormat amPmFormat = new SimpleDateFormat("a", Locale.getDefault());

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(timeFormat.format(timeAsDate));
        // The marker's start index is taken before it is appended, so the size span covers only
        // the marker.
        int startPoint = builder.length();
        builder.append(amPmFormat.format(timeAsDate));
        builder.setSpan(new RelativeSizeSpan(0.8f), startPoint, builder.length(), 0);
        return builder;
    }
}
