/*
 * Gson model of a promotion, holding a description and a validity string mapped from the JSON keys
 * description and valid_until.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class Promotion {

    @SerializedName("description")
    public String description;

    @SerializedName("valid_until")
    public String validUntil;


    public String getDescription() {
        return description;
    }

    public String getValidUntil() {
        return validUntil;
    }
}
