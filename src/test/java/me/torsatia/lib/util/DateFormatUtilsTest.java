/*
 * Checks DateFormatUtils' parsing and formatting of the API's date and time strings, and that
 * absent or malformed input gives null.
 */
package me.torsatia.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class DateFormatUtilsTest {

    @Test
    public void readsAndWritesTheApiFormats() {
        // Without a zone suffix the time is read in the default zone, so a default-zone Calendar
        // shows hour 22.
        Date local = DateFormatUtils.parseDateTime("2026-12-24T22:30:00");
        Calendar c = Calendar.getInstance();
        c.setTime(local);
        assertEquals(22, c.get(Calendar.HOUR_OF_DAY));
        assertEquals("2026-12-24", DateFormatUtils.format(local));
        assertEquals("10:30 PM", DateFormatUtils.formatTime(local));

        // With a Z suffix the time is read as UTC, so the hour is checked in a UTC calendar.
        Date utc = DateFormatUtils.parseDateTime("2026-12-24T22:30:00Z");
        Calendar u = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        u.setTime(utc);
        assertEquals(22, u.get(Calendar.HOUR_OF_DAY));
        assertEquals(utc, DateFormatUtils.parseUtc("2026-12-24T22:30:00Z"));

        // a date-time read as a day keeps only its day
        assertEquals(DateFormatUtils.parseDate("2026-12-24"), DateFormatUtils.parseDate("2026-12-24T22:30:00"));
        assertEquals(DateFormatUtils.parseDate("2026-12-24"), DateFormatUtils.parseOptionalDate("2026-12-24"));
        // Combining the parsed day with "22:30" must give the same instant as parsing the full
        // local date-time.
        assertEquals(local, DateFormatUtils.combineDateAndTime(DateFormatUtils.parseDate("2026-12-24"), "22:30"));
    }

    @Test
    public void absentOrUnreadableDatesGiveNull() {
        assertNull(DateFormatUtils.parseDate(null));
        assertNull(DateFormatUtils.parseDateTime("tomorrow"));
        assertNull(DateFormatUtils.parseOptionalDate(""));
        // Month 13, day 45 and hour 99 give null, not a rolled-over date, so out-of-range fields
        // are rejected.
        assertNull(DateFormatUtils.parseUtc("2026-13-45T99:00:00Z"));
    }
}
