/*
 * Holds the reply to a Facebook login as parsed by Gson: a message, a code, an auth token and a
 * user id, each exposed by a getter. The strings stay null when their keys are missing, and the
 * user id stays 0.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class FacebookLoginResponse {
    @SerializedName("message") public String mMessage = null;
    @SerializedName("code") public String mCode = null;
    @SerializedName("auth_token") public String mTorsatiaAuthToken = null;
    @SerializedName("user_id") public int mTorsatiaUserID;

    public String getCode() {
        return mCode;
    }

    public String getTorsatiaAuthToken() {
        return mTorsatiaAuthToken;
    }

    public int getTorsatiaUserId() {
        return mTorsatiaUserID;
    }

    public String getMessage() {
        return mMessage;
    }
}
