/*
 * Carries the client type, "android" by default, and a caller-supplied version string as the JSON
 * body of a version check.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class VersionCheckinRequest {

	@SerializedName("client_type")
    public String mClientType = "android";
   
	@SerializedName("client_version")
    public String mClientVersion;

    public VersionCheckinRequest(String clientVersion) {
    	mClientVersion = clientVersion;
    }

}
