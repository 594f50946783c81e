/*
 * Request body that pairs a phone number with a code, serialized by Gson under the phone and code
 * keys.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class SmsVerificationSubmitRequest {


    @SerializedName("phone")
    public String mPhoneNumber;

    @SerializedName("code")
    public String mCode;

    public SmsVerificationSubmitRequest(String number, String code) {
        mPhoneNumber = number;
        mCode = code;
    }
}
