/*
 * Response holding the invite_key string decoded by Gson and read back through getInviteKey.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class InviteFriendResponse {

  @SerializedName("invite_key") public String inviteKey;

  public String getInviteKey() {
    return inviteKey;
  }
}
