/*
 * Signup request body serialized by Gson that joins account details with the app's version name
 * and code; the constructor fills every field except the platform.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class EmailSignupRequest {
    @SerializedName("email")
    public String mEmail;

    @SerializedName("first_name")
    public String mFirstName;

    @SerializedName("last_name")
    public String mLastName;

    @SerializedName("gender")
    public String mGender;

    @SerializedName("password")
    public String mPassword;

    /**
     * Fixed at "android" for every request; the constructor neither takes nor changes it.
     */
    @SerializedName("platform")
    public String mPlatform = "android";

    @SerializedName("version")
    public String mVersionName;

    /**
     * A boxed Integer, so a null version code passed in is kept as null, and Gson leaves null
     * fields out when serializing with default settings.
     */
    @SerializedName("version_code")
    public Integer mVersionCode;

    public EmailSignupRequest(String email, String firstName, String lastName,
                              String gender, String password, String versionName, Integer versionCode) {
        mEmail = email;
        mFirstName = firstName;
        mLastName = lastName;
        mGender = gender;
        mPassword = password;
        mVersionName = versionName;
        mVersionCode = versionCode;
    }

}
