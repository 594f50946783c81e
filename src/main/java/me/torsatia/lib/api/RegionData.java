/*
 * Gson model of a region with a code and a name. It is compared by both fields, so it can serve as
 * a set or map key.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A country's region (state, province) as the config lists it; equal by code and name.
 */
public class RegionData implements Serializable {
    @SerializedName("code") public String code;
    @SerializedName("name") public String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is also false for null. Nulls inside are compared with Objects.equals, so two
        // regions with null codes and equal names are equal.
        if (!(o instanceof RegionData)) {
            return false;
        }
        RegionData other = (RegionData) o;
        return java.util.Objects.equals(code, other.code) && java.util.Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(code, name);
    }
}
