/*
 * Request body whose only field, use_facebook, is set to 1 by its constructor.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class UseFacebookPhotoRequest {
    @SerializedName(value = "use_facebook")
    public Integer use_facebook;

    public UseFacebookPhotoRequest() {
        use_facebook = 1;
    }
}
