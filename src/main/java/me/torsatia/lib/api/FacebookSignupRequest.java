/*
 * Holds the fields of a Facebook sign-up request body under the JSON keys given by the Gson
 * annotations. The constructor copies the arguments as they are, except for the birthdate, which
 * it turns into a string once.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import me.torsatia.lib.util.DateFormatUtils;

public class FacebookSignupRequest {
    @SerializedName("facebook_access_token")
    public String mFacebookAccessToken;

    @SerializedName("picture_url")
    public String mPictureUrl;

    @SerializedName("first_name")
    public String mFirstName;

    @SerializedName("last_name")
    public String mLastName;

    @SerializedName("gender")
    public String mGender;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("birthday")
    public String mBirthday;

    public FacebookSignupRequest(String facebookAccessToken, String pictureUrl, String firstName, String lastName, String gender, String email, Date birthdate) {
        mFacebookAccessToken = facebookAccessToken;
        mPictureUrl = pictureUrl;
        mFirstName = firstName;
        mLastName = lastName;
        mGender = gender;
        mEmail = email;
        // A null birthdate stays null rather than being formatted; any other date becomes the
        // string returned by DateFormatUtils.format.
        mBirthday = birthdate != null ? DateFormatUtils.format(birthdate) : null;
    }
}
