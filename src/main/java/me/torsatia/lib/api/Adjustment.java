/*
 * A named money amount, read from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class Adjustment implements Serializable, Parcelable {

    @SerializedName("amount")
    public BigDecimal amount;

    @SerializedName("name")
    public String name;

    public Adjustment() {
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // BigDecimal has no Parcel method of its own, so it travels as a Serializable that the
        // Parcel constructor casts back.
        out.writeSerializable(amount);
        out.writeString(name);
    }

    public static final Parcelable.Creator<Adjustment> CREATOR
            = new Parcelable.Creator<Adjustment>() {
        public Adjustment createFromParcel(Parcel in) {
            return new Adjustment(in);
        }

        public Adjustment[] newArray(int size) {
            return new Adjustment[size];
        }
    };

    public Adjustment(Parcel in) {
        // Reads amount before name to match the order writeToParcel used.
        amount = (BigDecimal) in.readSerializable();
        name = in.readString();
    }

}
