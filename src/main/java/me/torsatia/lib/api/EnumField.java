/*
 * A label/value pair decoded by Gson. Its converter stores it inside another parcel by wrapping it
 * through Parcels, and unwraps it again on the way back. toParcel and fromParcel must be used as a
 * pair, because the value is written as a nested Parcelable.
 */
package me.torsatia.lib.api;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class EnumField implements Serializable {

    @SerializedName("label")
    public String label;

    @SerializedName("value")
    public String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    // Stores the field as a wrapped Parcelable inside the outer parcel
    public static class EnumFieldConverter implements ParcelConverter<EnumField> {
        @Override
        public void toParcel(EnumField parcelable, Parcel p) {
            // Parcels.wrap yields the Parcelable wrapper for the field, and it is written with
            // flags 0.
            p.writeParcelable(Parcels.wrap(parcelable), 0);
        }

        @Override
        public EnumField fromParcel(Parcel p) {
            // EnumField's class loader is passed so that the nested wrapper's CREATOR can be found
            // while reading.
            return (EnumField) Parcels.unwrap(p.readParcelable(EnumField.class.getClassLoader()));
        }
    }
}
