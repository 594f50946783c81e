/*
 * Describes a purchasable ticket as Gson parses it from JSON, with prices, per-user limits,
 * optional adjustments and an optional sales window. equals and hashCode use the same seven
 * fields, which leave out the adjustments and the sale dates. The two sale checks compare a given
 * moment against the window's UTC bounds, and a missing bound never blocks a sale.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Ticket implements Serializable {
    @SerializedName("max_purchase_quantity") public Integer mPerUserMax;
    @SerializedName("total_price") public BigDecimal mTotalPrice;
    @SerializedName("name") public String name;
    @SerializedName("description") public String description;
    @SerializedName("base_price") public BigDecimal basePrice;
    @SerializedName("provider") public String provider;
    @SerializedName("provider_ticket_id") public Integer providerId;
    @SerializedName("adjustments") public List<Adjustment> adjustments;
    @SerializedName("sales_start") public DateField salesStart;
    @SerializedName("sales_end") public DateField salesEnd;

    public List<Adjustment> getAdjustments() { return adjustments; }
    public String getDescription() { return description; }
    public Integer getMaxPerUser() { return mPerUserMax; }
    public String getName() { return name; }
    public BigDecimal getPrice() { return basePrice; }
    public String getProvider() { return provider; }
    public Integer getProviderId() { return providerId; }
    public DateField getSalesEnd() { return salesEnd; }
    public DateField getSalesStart() { return salesStart; }
    public BigDecimal getTotalPrice() { return mTotalPrice; }

    /**
     * Needs the exact class Ticket, so an instance of a subclass never equals a Ticket.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (obj.getClass() != Ticket.class)
            return false;
        Ticket rhs = (Ticket) obj;

        // BigDecimal fields compare with equals, which counts scale, so prices of 1.0 and 1.00
        // make two tickets unequal.
        return new EqualsBuilder()
                .append(this.name, rhs.name)
                .append(this.description, rhs.description)
                .append(this.provider, rhs.provider)
                .append(this.providerId, rhs.providerId)
                .append(this.mPerUserMax, rhs.mPerUserMax)
                .append(this.basePrice, rhs.basePrice)
                .append(this.mTotalPrice, rhs.mTotalPrice)
                .isEquals();

    }

    /**
     * Uses the same seven fields as equals, in a different order, so equal tickets still get equal
     * hash codes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 97)
                .append(this.provider)
                .append(this.providerId)
                .append(this.name)
                .append(this.description)
                .append(this.mPerUserMax)
                .append(this.basePrice)
                .append(this.mTotalPrice)
                .toHashCode();
    }
    /**
     * True only when the date is strictly before the sales start. At the exact start instant it
     * returns false, and with no start it is never true.
     */
    public boolean isNotYetOnSale(final Date date) {
        if (salesStart == null)
            return false;
        final int comp = date.compareTo(salesStart.getUtcTime());
        return comp < 0;
    }
    /**
     * True only when the date is strictly after the sales end. At the exact end instant sales
     * still count as open, and with no end it is never true.
     */
    public boolean salesHaveEnded(final Date date) {
        if (salesEnd == null)
            return false;
        final int comp = date.compareTo(salesEnd.getUtcTime());
        return comp > 0;
    }
}
