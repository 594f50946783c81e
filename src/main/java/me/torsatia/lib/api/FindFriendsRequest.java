/*
 * Wraps a list of Friend objects, which Gson serializes as a JSON array under "users".
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FindFriendsRequest {
    @SerializedName("users")
    public List<Friend> users;
    
    public FindFriendsRequest(List<Friend> users) {
        this.users = users;        
    }
}
