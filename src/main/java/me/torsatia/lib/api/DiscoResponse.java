/*
 * Generic response envelope with data, pagination and announcements; announcements has no
 * SerializedName, so Gson maps it by its field name.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoResponse<T> {
    public List<Announcement> announcements;

    @SerializedName("data")
    public T data;

    @SerializedName("pagination")
    public Pagination pagination;

    public List<Announcement> getAnnouncements() {
        return announcements;
    }

    public T getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
