/*
 * Phone verification result decoded by Gson, with the record id, user id and code all held as
 * strings and exposed through getters.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class PhoneVerificationResponse {

  @SerializedName("id") public String id;
  @SerializedName("user_id") public String userId;
  @SerializedName("code") public String code;

  public String getCode() {
    return code;
  }

  public String getId() {
    return id;
  }

  public String getUserId() {
    return userId;
  }
}
