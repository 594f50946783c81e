/*
 * Request body carrying one email address, which Gson serializes under the key "email".
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class EmailExistsRequest {

    @SerializedName(value = "email")
    public String email;

    public EmailExistsRequest(String email) {
        this.email = email;
    }
}
