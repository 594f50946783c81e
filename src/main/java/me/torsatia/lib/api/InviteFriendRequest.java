/*
 * Request body pairing a phone and an email given to the constructor, serialized by Gson under the
 * keys phone and email.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class InviteFriendRequest {
  @SerializedName("phone") public String phone;
  @SerializedName("email") public String email;

  public InviteFriendRequest(String phone, String email) {
    this.phone = phone;
    this.email = email;
  }
}
