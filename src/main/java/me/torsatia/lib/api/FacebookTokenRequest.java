/*
 * Carries a single Facebook access token, serialized by Gson under the key facebook_access_token.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class FacebookTokenRequest {
    @SerializedName("facebook_access_token")
    public String mAccessToken;

    public FacebookTokenRequest(String facebookAccessToken) {
        mAccessToken = facebookAccessToken;
    }
}
