/*
 * Country code and name attached to a City, with value equality on both fields and a converter the
 * City parcel code uses for this field.
 */
package me.torsatia.lib.api;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class CityCountry implements Serializable {
    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Moves a CityCountry through a Parcel as one nested Parcelable: toParcel wraps it with
     * Parcels.wrap, and fromParcel reads it back with this class's loader and unwraps it, so the
     * two calls must pair up at the same position.
     */
    public static class CityCountryConverter implements ParcelConverter<CityCountry> {
        @Override
        public void toParcel(CityCountry input, Parcel parcel) {
            parcel.writeParcelable(Parcels.wrap(input), 0);
        }

        @Override
        public CityCountry fromParcel(Parcel parcel) {
            return Parcels.unwrap(parcel.readParcelable(CityCountry.class.getClassLoader()));
        }
    }


    // region Overrides:
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof CityCountry) == false) {
            return false;
        }
        CityCountry rhs = ((CityCountry) other);
        // Compares code and name, the same two fields hashCode uses.
        return new EqualsBuilder()
                .append(code, rhs.code)
                .append(name, rhs.name)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(code)
                .append(name)
                .toHashCode();
    }
    // endregion Overrides:
}
