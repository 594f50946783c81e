/*
 * Holds a booked ticket as Gson parses it from JSON and makes it Parcelable by hand. writeToParcel
 * and the Parcel constructor list the same fields in the same order; any change to one must be
 * mirrored in the other. The nullable Integers, the boolean and the prices each use a Parcel
 * method able to carry their value.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class TicketBooking implements Parcelable {
    @SerializedName("base_price") public BigDecimal basePrice;
    @SerializedName("total_price") public BigDecimal totalPrice;
    @SerializedName("num_tickets") public Integer mNumTickets;
    @SerializedName("description") public String description;
    @SerializedName("id") public Integer id;
    @SerializedName("provider") public String provider;
    @SerializedName("provider_ticket_id") public String providerId;
    @SerializedName("name") public String name;
    @SerializedName("qr_code") public String mQrHash;
    @SerializedName("is_will_call") public boolean isWillCall;
    @SerializedName("will_call_message") public String willCallMessage;

    public String getDescription() { return description; }
    public Integer getId() { return id; }
    public String getName() { return name; }
    public Integer getNumTickets() { return mNumTickets; }
    public BigDecimal getPricePerTicket() { return basePrice; }
    public String getProviderId() { return providerId; }
    public String getQrHash() { return mQrHash; }
    public BigDecimal getTotalPricePerTicket() { return totalPrice; }
    public boolean isWillCall() { return isWillCall; }

    /**
     * The hash uses only the ticket count and the total price.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.mNumTickets)
                .append(this.totalPrice)
                .toHashCode();
    }

    @Override
    public String toString() {
        // Builds the text by reflection from every field.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null id or ticket count survives,
        // unlike with writeInt.
        dest.writeValue(this.id);
        dest.writeString(this.provider);
        dest.writeString(this.providerId);
        dest.writeValue(this.mNumTickets);
        dest.writeString(this.mQrHash);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // The boolean travels as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isWillCall ? (byte) 1 : (byte) 0);
        dest.writeString(this.willCallMessage);
        // The prices are written through Java serialization, which also accepts null.
        dest.writeSerializable(this.basePrice);
        dest.writeSerializable(this.totalPrice);
    }

    public TicketBooking() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; reading one out of place shifts
     * every later value.
     */
    public TicketBooking(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.provider = in.readString();
        this.providerId = in.readString();
        this.mNumTickets = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mQrHash = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        // Any non-zero byte reads back as true.
        this.isWillCall = in.readByte() != 0;
        this.willCallMessage = in.readString();
        this.basePrice = (BigDecimal) in.readSerializable();
        this.totalPrice = (BigDecimal) in.readSerializable();
    }

    /**
     * Android calls this to rebuild bookings from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<TicketBooking> CREATOR = new Parcelable.Creator<TicketBooking>() {
        @Override
        public TicketBooking createFromParcel(Parcel source) {
            return new TicketBooking(source);
        }

        @Override
        public TicketBooking[] newArray(int size) {
            return new TicketBooking[size];
        }
    };
}
