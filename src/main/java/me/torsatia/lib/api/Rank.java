/*
 * Gson model of a rank with a color, a name and optional points. equals and hashCode both use
 * exactly those three fields, so equal ranks hash alike.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Rank {

    @SerializedName("color")
    public String color;

    @SerializedName("name")
    public String name;

    @SerializedName("points")
    public Integer points;


    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public Integer getPoints() {
        return points;
    }

    @Override
    public int hashCode() {
        // Builds the hash from seeds 17 and 37 with name, points and color appended. Any field
        // added to equals has to be added here too, or equal ranks would stop hashing alike.
        return new HashCodeBuilder(17, 37).
            append(getName()).
            append(getPoints()).
            append(getColor()).
            toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Comparing getClass with Rank.class means a subclass instance is never equal to a Rank,
        // even when all three fields match.
        if (obj == null || obj.getClass() != Rank.class) return false;

        Rank other = (Rank) obj;

        return new EqualsBuilder().
            append(this.getName(), other.getName()).
            append(this.getPoints(), other.getPoints()).
            append(this.getColor(), other.getColor()).
            isEquals();
    }
}
