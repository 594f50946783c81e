/*
 * Adapter row that carries one date and implements the sticky-headers library's StickyHeader
 * interface, so that library can treat this row as a header.
 */
package me.torsatia.android.ui.adapter.items;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

import java.util.Date;

/**
 * The day header above that day's events.
 */
public class DateHeaderItem implements AdapterItem, StickyHeader {
    private final Date date;

    public DateHeaderItem(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
