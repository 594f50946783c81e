/*
 * Holds one bookable table as Gson parses it from JSON under the snake_case keys in its
 * annotations, and implements Serializable so it can also travel by Java serialization.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class Table implements Serializable {

    @SerializedName("id")
    public String tableId;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("price_adjustments")
    public ArrayList<PriceAdjustment> priceAdjustments;
    @SerializedName("max_occupancy")
    public Integer maxOccupancy;

    @SerializedName("minimum_spend")
    public Money minimumSpend;
    @SerializedName("minimum_spend_with_currency")
    public Money minimumSpendWithCurrency;

    public String getDescription() { return description; }
    public Integer getMaxOccupancy() { return maxOccupancy; }
    public String getName() { return name; }
    /**
     * Uses minimumSpend when present and otherwise falls back to minimumSpendWithCurrency.
     * getPriceString makes the same choice, so the value and the display text come from the same
     * Money.
     */
    public BigDecimal getPrice() {
        if (minimumSpend != null)
            return minimumSpend.getValue();
        return minimumSpendWithCurrency.getValue();
    }
    public ArrayList<PriceAdjustment> getPriceAdjustments() { return priceAdjustments; }
    public String getPriceString() {
        if (minimumSpend != null)
            return minimumSpend.getDisplay();
        return minimumSpendWithCurrency.getDisplay();
    }
    public String getTableId() { return tableId; }

    @Override
    public String toString() {
        // Only the id, name and description appear; prices, occupancy and adjustments are left
        // out.
        return String.format(Locale.US,
                "Table {id=%s name=%s description=%s}",
                tableId, name, description);
    }
}
