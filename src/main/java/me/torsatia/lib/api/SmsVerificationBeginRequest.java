/*
 * Request body that Gson serializes as a single phone field holding the number passed to the
 * constructor.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class SmsVerificationBeginRequest {

    @SerializedName("phone")
    public String mPhoneNumber;

    public SmsVerificationBeginRequest(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }
}
