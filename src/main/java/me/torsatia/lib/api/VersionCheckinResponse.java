/*
 * Holds the server's reply to a version check as Gson maps it: whether to clear cached images,
 * whether to show a new-version message, and the text of that message.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class VersionCheckinResponse {

	@SerializedName("should_clear_image_cache")
    public boolean mClearImages;
	@SerializedName("new_version_msg")
	public String mNewVersionMsg;
	@SerializedName("should_show_new_version_msg")
    public boolean mShowNewVersionMsg;

    public String getNewVersionMsg() {
    	return mNewVersionMsg;
    }
    
	public boolean getShouldClearImages() {
		return mClearImages;
	}
	
	public boolean getShowNewVersionMsg() {
		return mShowNewVersionMsg;
	}
}
