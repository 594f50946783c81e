/*
 * Holds event filter choices, read and written by Gson under snake_case keys, and turns them into
 * query parameters through getAsMap. The constructor starts with false flags, null dates and empty
 * lists, so a fresh instance maps to no parameters at all. Getters and setters return and store
 * the field objects themselves, so a list returned by getTagIds or getNeighborhoodIds is this
 * filter's own list.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Filters {

    @SerializedName("is_featured")
    public Boolean isFeatured;

    @SerializedName("is_new")
    public Boolean isNew;

    @SerializedName("start_date")
    public Date startDate;

    @SerializedName("end_date")
    public Date endDate;

    @SerializedName("on_date")
    public Date onDate;

    @SerializedName("has_guest_list")
    public Boolean hasGuestlist;

    @SerializedName("has_tickets")
    public Boolean hasTickets;

    @SerializedName("has_tables")
    public Boolean hasTables;

    @SerializedName("tag_ids")
    public ArrayList<String> tagIds;

    @SerializedName("neighborhood_ids")
    public ArrayList<String> neighborhoodIds;

    public Filters() {
        isFeatured = false;
        isNew = false;
        startDate = null;
        endDate = null;
        onDate = null;
        hasGuestlist = false;
        hasTickets = false;
        hasTables = false;
        tagIds = new ArrayList<String>();
        neighborhoodIds = new ArrayList<String>();
    }

    /**
     * Builds string parameters under the same key names as the Gson annotations. A date or list is
     * left out when absent, and a flag is added only when it is true.
     */
    public Map<String, String> getAsMap() {
        Map<String, String> mappedParams = new HashMap<String, String>();

        if (startDate != null) {
            // Dates become yyyy-MM-dd in the device's default time zone, so the time of day is
            // dropped and only the calendar day remains.
            mappedParams.put("start_date", new SimpleDateFormat("yyyy-MM-dd").format(startDate));
        }

        if (endDate != null) {
            mappedParams.put("end_date", new SimpleDateFormat("yyyy-MM-dd").format(endDate));
        }

        if (onDate != null) {
            mappedParams.put("on_date", new SimpleDateFormat("yyyy-MM-dd").format(onDate));
        }

        // The Boolean flags are unboxed here, so each must be non-null when getAsMap runs. A false
        // flag adds no key, and a true one adds the string "true".
        if (hasGuestlist) {
            mappedParams.put("has_guest_list", String.valueOf(hasGuestlist));
        }

        if (hasTickets) {
            mappedParams.put("has_tickets", String.valueOf(hasTickets));
        }

        if (hasTables) {
            mappedParams.put("has_tables", String.valueOf(hasTables));
        }

        if (isFeatured) {
            mappedParams.put("is_featured", String.valueOf(isFeatured));
        }

        if (isNew) {
            mappedParams.put("is_new", String.valueOf(isNew));
        }

        StringBuilder tagIdsStringBuilder = new StringBuilder();
        if (tagIds != null && !tagIds.isEmpty()) {
            for (String id : tagIds) {
                // A comma goes before every id except the first, judged by whether the builder
                // already holds text; tag ids "3" and "7" give "3,7".
                if (!tagIdsStringBuilder.toString().isEmpty()) {
                    tagIdsStringBuilder.append(",");
                }
                tagIdsStringBuilder.append(id);
            }
        }

        // A null or empty list leaves the builder empty, so no tag_ids key is added at all.
        if (!tagIdsStringBuilder.toString().isEmpty()) {
            mappedParams.put("tag_ids", tagIdsStringBuilder.toString());
        }

        StringBuilder neighborhoodIdsStringBuilder = new StringBuilder();
        if (neighborhoodIds != null && !neighborhoodIds.isEmpty()) {
            for (String id : neighborhoodIds) {
                if (!neighborhoodIdsStringBuilder.toString().isEmpty()) {
                    neighborhoodIdsStringBuilder.append(",");
                }
                neighborhoodIdsStringBuilder.append(id);
            }
        }

        // As with tags, neighborhood ids are joined with commas, and the key is omitted when none
        // were added.
        if (!neighborhoodIdsStringBuilder.toString().isEmpty()) {
            mappedParams.put("neighborhood_ids", neighborhoodIdsStringBuilder.toString());
        }

        return mappedParams;
    }

    public Date getEndDate() {
        return endDate;
    }

    public ArrayList<String> getNeighborhoodIds() {
        return neighborhoodIds;
    }

    public Date getOnDate() {
        return onDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public ArrayList<String> getTagIds() {
        return tagIds;
    }

    public Boolean hasGuestlist() {
        return hasGuestlist;
    }

    public Boolean hasTables() {
        return hasTables;
    }

    public Boolean hasTickets() {
        return hasTickets;
    }

    public Boolean isFeatured() {
        return isFeatured;
    }

    public Boolean isNew() {
        return isNew;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setFeatured(Boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setHasGuestlist(Boolean hasGuestlist) {
        this.hasGuestlist = hasGuestlist;
    }

    public void setHasTables(Boolean hasTables) {
        this.hasTables = hasTables;
    }

    public void setHasTickets(Boolean hasTickets) {
        this.hasTickets = hasTickets;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * The list is kept by reference and null is accepted; getAsMap treats a null list the same as
     * an empty one.
     */
    public void setNeighborhoodIds(ArrayList<String> neighborhoodIds) {
        this.neighborhoodIds = neighborhoodIds;
    }

    public void setOnDate(Date onDate) {
        this.onDate = onDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTagIds(ArrayList<String> tagIds) {
        this.tagIds = tagIds;
    }
}
