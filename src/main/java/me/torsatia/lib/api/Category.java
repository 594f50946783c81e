/*
 * Venue category model read from JSON, with value equality over all four of its fields.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Category {
    @SerializedName("description")
    public String mDescription;
    @SerializedName("id")
    public Integer mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("venue_id")
    public Integer mVenueId;

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        if (other == this) {
            return true;
        }

        // Exact class check rather than instanceof, so a subclass instance never equals a Category
        // even when its fields match.
        if (other.getClass() != Category.class) {
            return false;
        }

        Category otherCategory = (Category) other;
        return new EqualsBuilder()
                .append(mDescription, otherCategory.mDescription)
                .append(mId, otherCategory.mId)
                .append(mName, otherCategory.mName)
                .append(mVenueId, otherCategory.mVenueId)
                .isEquals();
    }

    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getVenueId() {
        return mVenueId;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal categories hash alike; 17 and
        // 97 are the builder's seed and multiplier.
        return new HashCodeBuilder(17, 97)
                .append(mDescription)
                .append(mId)
                .append(mName)
                .append(mVenueId)
                .toHashCode();

    }

    @Override
    public String toString() {
        // Locale.US keeps the %d digits plain whatever the device locale; a null id prints as
        // null, e.g. Category {mDescription=null id=null mName=Bars, mVenueId=3}.
        return String.format(Locale.US, "Category {mDescription=%s id=%d mName=%s, mVenueId=%d}", mDescription, mId, mName, mVenueId);
    }
}
