package me.torsatia.lib.api;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import n.c.ParcelConverter;
import n.c.d_2;

/**
 * Label and value pair read from JSON.
 */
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
            // fromParcel must read exactly this one Parcelable back, using the class loader of
            // EnumField to resolve it.
            p.writeParcelable(d_2.a(parcelable), 0);
        }

        @Override
        public EnumField fromParcel(Parcel p) {
            return (EnumField) d_2.a(p.readParcelable(EnumField.class.getClassLoader()));
        }
    }
}
