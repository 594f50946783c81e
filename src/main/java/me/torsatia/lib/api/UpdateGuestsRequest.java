/*
 * Request body carrying an optional count of extra guests, sent under the num_additional_guests
 * key.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class UpdateGuestsRequest {
    @SerializedName(value = "num_additional_guests")
    public Integer numGuests;

    public UpdateGuestsRequest(Integer numberOfGuests) {
        numGuests = numberOfGuests;
    }
}
