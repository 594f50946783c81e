/*
 * Login reply decoded by Gson, with auth_token and user_id mapped onto two fields that the getters
 * return unchanged.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class EmailLoginResponse {

    @SerializedName("auth_token")
    public String mAuthToken;

    /**
     * A primitive int, so a missing user_id decodes as 0.
     */
    @SerializedName("user_id")
    public int mUserId;

    public String getTorsatiaAuthToken() {
        return mAuthToken;
    }

    public int getUserId() {
        return mUserId;
    }
}
