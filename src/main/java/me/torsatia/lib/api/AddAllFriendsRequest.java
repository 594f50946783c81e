/*
 * Request body that Gson serializes as a friend_ids array; the constructor keeps the given list
 * itself rather than a copy.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddAllFriendsRequest {

    @SerializedName(value = "friend_ids")
    public ArrayList<String> friendIds;

    public AddAllFriendsRequest(ArrayList<String> friends){
        this.friendIds = friends;
    }

}
