package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper class for a Password Reset request
 */
public class PasswordResetRequest {

  @SerializedName("email") public String mEmail;

  /**
   * The address is sent as given.
   */
  public PasswordResetRequest(String email) {
    this.mEmail = email;
  }
}
