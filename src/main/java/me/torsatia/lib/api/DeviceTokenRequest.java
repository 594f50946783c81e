/*
 * Request body registering a device token, with the platform always sent as "android".
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class DeviceTokenRequest {

    @SerializedName("token")
    public final String mDeviceToken;

    @SerializedName("platform")
    public final String mPlatform;

    public DeviceTokenRequest(final String deviceToken) {
        mDeviceToken = deviceToken;
        mPlatform = "android";
    }
}
