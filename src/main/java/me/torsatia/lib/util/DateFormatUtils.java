package me.torsatia.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The API's date formats: "yyyy-MM-dd" for days, "yyyy-MM-dd'T'HH:mm:ss" for local times and the
 * same with a trailing "Z" for UTC times. The parsers return null for null or unreadable input.
 */
public final class DateFormatUtils {
    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

    private DateFormatUtils() {
    }

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setLenient(false);
        if (zone != null) {
            f.setTimeZone(zone);
        }
        return f;
    }

    private static Date parse(String s, String pattern, TimeZone zone) {
        if (s == null || s.length() < pattern.replace("'", "").length()) {
            return null;
        }
        try {
            return format(pattern, zone).parse(s.substring(0, pattern.replace("'", "").length()));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The day of date, as the API's query parameters and request bodies take it. */
    public static String format(Date date) {
        return format(DATE, null).format(date);
    }

    public static String formatTime(Date date) {
        return format("h:mm a", null).format(date);
    }

    /** The day of a date or date-time string, at local midnight. */
    public static Date parseDate(String s) {
        return parse(s, DATE, null);
    }

    /** A date-time; one ending in "Z" is read as UTC, any other as local time. */
    public static Date parseDateTime(String s) {
        if (s != null && s.endsWith("Z")) {
            return parseUtc(s);
        }
        return parseLocal(s);
    }

    /** A date-time, or a bare day; null when absent. */
    public static Date parseOptionalDate(String s) {
        Date date = parseDateTime(s);
        return date != null ? date : parseDate(s);
    }

    public static Date parseUtc(String s) {
        return parse(s, DATE_TIME, TimeZone.getTimeZone("UTC"));
    }

    public static Date parseLocal(String s) {
        return parse(s, DATE_TIME, null);
    }

    /** A full date-time as it is, or the day of day at the time "HH:mm" of timeOrDateTime. */
    public static Date combineDateAndTime(Date day, String timeOrDateTime) {
        Date dateTime = parseDateTime(timeOrDateTime);
        if (dateTime != null) {
            return dateTime;
        }
        Date time = parse(timeOrDateTime, "HH:mm", null);
        if (time == null || day == null) {
            return day;
        }
        Calendar t = Calendar.getInstance();
        t.setTime(time);
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
