/*
 * Request body that Gson serializes as a single friend_id field holding the given id.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class AddFriendRequest {

    @SerializedName(value = "friend_id")
    public String friendId;

    public AddFriendRequest(String id){
        this.friendId = id;
    }

}
