/*
 * Wraps one Announcement as an adapter row; BookingAdapter leaves rows of this class to its parent
 * adapter for view type and binding.
 */
package me.torsatia.android.ui.adapter.items;

import me.torsatia.lib.api.Announcement;

public class AnnouncementItem implements AdapterItem {
    private final Announcement announcement;

    public AnnouncementItem(Announcement announcement) {
        this.announcement = announcement;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }
}
