/*
 * A plain pair of label and value strings with a getter for each.
 */
package me.torsatia.lib.api;

public class UserAttribute {
    public String label;
    public String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
