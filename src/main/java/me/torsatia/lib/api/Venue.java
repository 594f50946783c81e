/*
 * Holds a venue record that Gson fills from JSON via @SerializedName keys, and offers derived
 * views over it. Dates are parsed from stored strings by DateFormatUtils, tag names are joined by
 * type, the price level becomes a string of dollar signs, and the first image stands as the main
 * one. All the tag views go through one private helper that filters tags by Tag.Type and shares
 * its null handling. equals and hashCode rest on id when one is present and fall back to object
 * identity otherwise.
 */
package me.torsatia.lib.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.torsatia.lib.util.DateFormatUtils;

public class Venue implements Serializable {
    // Orders venues by name, ignoring a leading "The ".
    public static final Comparator<Venue> NAME_CANONICAL_COMPARATOR = (lhs, rhs) -> lhs.getName().replaceAll("^The ", "").compareTo(rhs.getName().replaceAll("^The ", ""));

    @SerializedName("city")
    public City city;
    @SerializedName("city_id")
    public Integer cityId;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("description")
    public String description;
    @SerializedName("first_event_date")
    public String firstEventDate;
    @SerializedName("floor_plan_image_urls")
    public ArrayList<String> floorPlanUrls = new ArrayList<>();
    @SerializedName("id")
    public Integer id;
    @SerializedName("image_urls")
    public List<String> imageUrls;
    @SerializedName("is_favorited")
    public boolean isFavorited = false;
    @SerializedName("is_new")
    public boolean isNew = false;
    @SerializedName("last_event_date")
    public String lastEventDate;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("logo_url")
    public String logoUrl;
    @SerializedName("menu_image_urls")
    public ArrayList<String> menuImageUrls = new ArrayList<>();
    @SerializedName("name")
    public String name;
    @SerializedName("neighborhood")
    public Neighborhood neighborhood;
    @SerializedName("google_streetview_panorama_id")
    public String panoramaId;
    @SerializedName("google_place_id")
    public String placeId;
    @SerializedName("price_level")
    public int priceLevel;
    @SerializedName("redirect_venue")
    public Venue redirectVenue;
    /**
     * Defaults to false, though it is boxed and the Parcel reader may set it to null.
     */
    @SerializedName("table_reservation_require_ratio")
    public Boolean requireTableGenderRatio = false;
    @SerializedName("status")
    public EnumField status;
    @SerializedName("street_address")
    public String streetAddress;
    @SerializedName("tags")
    public ArrayList<Tag> tags = new ArrayList<>();
    @SerializedName("url")
    public String url;
    @SerializedName("zip_code")
    public String zipCode;

    /**
     * Two venues with the same non-null id are equal whatever their other fields hold. If the
     * other venue has no id, only the same reference counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Venue) {
            Integer otherId = ((Venue) o).getId();
            if (otherId == null) {
                return super.equals(o);
            }
            return otherId.equals(this.getId());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: it uses the id's hash when id is set and the identity hash
        // otherwise.
        return id != null ? id.hashCode() : super.hashCode();
    }

    public City getCity() {
        return city;
    }

    public Integer getCityId() {
        return cityId;
    }

    public Date getCreatedAt() {
        // Returns null when the string is absent; otherwise DateFormatUtils reads it as a date and
        // time.
        if (createdAt == null) {
            return null;
        } else {
            return DateFormatUtils.parseDateTime(createdAt);
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * Puts ", " before every name except the first, so tags Smart and Casual give "Smart, Casual".
     * With no dress-code tags the result is an empty string.
     */
    public String getDressCode() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Tag tag : getDressCodeTags()) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(tag.getName());
        }
        return stringBuilder.toString();
    }

    public ArrayList<Tag> getDressCodeTags() {
        return getTagsForType(Tag.Type.DRESS_CODE);
    }

    public Date getFirstEventDate() {
        if (firstEventDate == null) {
            return null;
        } else {
            // Parsed with parseDate, while getCreatedAt uses parseDateTime.
            return DateFormatUtils.parseDate(firstEventDate);
        }
    }

    public ArrayList<String> getFloorPlanUrls() {
        return floorPlanUrls;
    }

    public Integer getId() {
        return id;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public Date getLastEventDate() {
        if (lastEventDate == null) {
            return null;
        } else {
            return DateFormatUtils.parseDate(lastEventDate);
        }
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Returns the first URL, or null when the list is null or empty.
     */
    public String getMainImageUrl() {
        if (imageUrls == null || imageUrls.isEmpty()) {
            return null;
        } else {
            return imageUrls.get(0);
        }
    }

    public ArrayList<String> getMenuImageUrls() {
        return menuImageUrls;
    }

    /**
     * Joins music tag names the same way as getDressCode; with no music tags the result is empty.
     */
    public String getMusic() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Tag tag : getMusicTags()) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(tag.getName());
        }
        return stringBuilder.toString();
    }

    public ArrayList<Tag> getMusicTags() {
        return getTagsForType(Tag.Type.MUSIC);
    }

    public String getName() {
        return name;
    }

    public Neighborhood getNeighborhood() {
        return neighborhood;
    }

    public String getPanoramaId() {
        return panoramaId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getPriceLevel() {
        return priceLevel;
    }

    /**
     * Appends one '$' per level, so 3 gives "$$$", and zero or a negative level gives an empty
     * string.
     */
    public String getPriceLevelStr() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < getPriceLevel(); i++) {
            stringBuilder.append('$');
        }
        return stringBuilder.toString();
    }

    public Venue getRedirectVenue() {
        return redirectVenue;
    }

    public Boolean getRequireTableGenderRatio() {
        return requireTableGenderRatio;
    }

    public EnumField getStatus() {
        return status;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<Tag> getVenueTypeTags() {
        return getTagsForType(Tag.Type.VENUE_TYPE);
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isFavorited() {
        return isFavorited;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setFavorited(boolean bool) {
        isFavorited = bool;
    }

    /**
     * Always returns a new list, never null; a null tags field gives an empty result. equals is
     * called on tagType, so a tag whose type is null is skipped rather than throwing.
     */
    private ArrayList<Tag> getTagsForType(Tag.Type tagType) {
        ArrayList<Tag> venueTypeTags = new ArrayList<>();
        if (tags == null) {
            return venueTypeTags;
        }
        for (Tag tag : tags) {
            if (tagType.equals(tag.getType())) {
                venueTypeTags.add(tag);
            }
        }
        return venueTypeTags;
    }

}
