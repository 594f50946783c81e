package me.torsatia.lib.api;

public class PriceAdjustment {

    public String label;
    public String value;

    /**
     * The parcel reader creates an instance through this no-argument constructor, then sets label
     * and value.
     */
    public PriceAdjustment() {
    }

    /**
     * Name of the adjustment
     */
    public String getLabel() {
        return label;
    }

    /**
     * Price of the adjustment
     */
    public String getValue() {
        return value;
    }
}
