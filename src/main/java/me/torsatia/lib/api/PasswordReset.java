package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

/**
 * Response to a Password Reset request
 */
public class PasswordReset {

  @SerializedName("success") public boolean success;

  /**
   * Defaults to false when the response has no success field.
   */
  public PasswordReset() {
    this.success = false;
  }

  public boolean isSuccess() {
    return success;
  }
}
