/*
 * Login request body that Gson serializes with email and password keys; both fields are final and
 * set once in the constructor.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class EmailLoginRequest {

    @SerializedName(value = "email")
    public final String mEmail;
    @SerializedName(value = "password")
    public final String mPassword;

    public EmailLoginRequest(String email, String password) {
        mEmail = email;
        mPassword = password;
    }

}
