/*
 * City model read from JSON, carrying coordinates, a country, its neighborhoods and display names.
 * Getters add fallbacks such as an empty neighborhood list and a parsed creation date, and
 * identity rests on the id alone.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import me.torsatia.lib.util.DateFormatUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class City implements Serializable {
    @SerializedName("country")
    public CityCountry country;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("hero_image_url")
    public String imageUrl;

    @SerializedName("id")
    public Integer mId;

    @SerializedName("lat")
    public Double mLatitude;

    @SerializedName("lng")
    public Double mLongitude;

    @SerializedName("name")
    public String mName;

    @SerializedName("neighborhoods")
    public ArrayList<Neighborhood> neighborhoods;

    @SerializedName("short_name")
    public String mShortName;

    @SerializedName("state")
    public String mState;

    @SerializedName("timezone")
    public String timezone;

    /**
     * Stays false when the JSON has no is_new key.
     */
    @SerializedName("is_new")
    public boolean isNew = false;

    public CityCountry getCountry() {
        return country;
    }

    /**
     * Parses the stored string on each call through DateFormatUtils; a missing value gives null
     * without parsing.
     */
    public Date getCreatedAt() {
        if (createdAt == null) {
            return null;
        }
        return DateFormatUtils.parseDateTime(createdAt);
    }

    public Integer getId() {
        return mId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<Neighborhood> getNeighborhoods() {
        // An absent list yields a new empty list that is not stored, so items added to it are
        // lost.
        return neighborhoods == null ? new ArrayList<>() : neighborhoods;
    }

    public String getSearchTag() {
        // Joins name and state with a comma, e.g. Austin and TX give "Austin, TX"; a null part
        // prints as null.
        return getName() + ", " + getState();
    }

    public String getShortName() {
        return mShortName;
    }

    public String getState() {
        return mState;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Sets the id on this same instance and returns it for chaining.
     */
    public City withId(Integer id) {
        mId = id;
        return this;
    }

    public City withTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof City) == false) {
            return false;
        }
        City rhs = ((City) other);
        // Only mId is compared, so two cities with the same id are equal whatever their other
        // fields, and two with null ids are equal too; hashCode uses the same single field to stay
        // consistent.
        return new EqualsBuilder()
                .append(mId, rhs.mId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(mId)
                .toHashCode();
    }
}
