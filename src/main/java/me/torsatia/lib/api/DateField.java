/*
 * Holder for a moment in time, kept as local and UTC dates, a zone name and a block of
 * preformatted display strings; it defines no equality, and the parcel reader fills its fields
 * directly.
 */
package me.torsatia.lib.api;

import java.util.Date;

public class DateField {
    public Date localTime;
    public String timezone;
    public Date utcTime;
    public DateDisplay display;

    public DateField() {
    }

    public Date getLocalTime() {
        return localTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public Date getUtcTime() {
        return utcTime;
    }

    public void setDisplay(DateDisplay dateDisplay) {
        this.display = dateDisplay;
    }

    public void setLocalTime(Date localTime) {
        this.localTime = localTime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUtcTime(Date utcTime) {
        this.utcTime = utcTime;
    }

    /**
     * Ready-made text parts of the date, each null until set; with getters only, its fields are
     * assigned directly.
     */
    public static class DateDisplay {
        public String date;
        public String day;
        public String time;
        public String timezone;

        public String getDate() {
            return date;
        }

        public String getDay() {
            return day;
        }

        public String getTime() {
            return time;
        }

        public String getTimezone() {
            return timezone;
        }
    }
}
