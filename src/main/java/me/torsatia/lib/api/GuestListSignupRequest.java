/*
 * Request body that Gson serializes as num_additional_guests, holding the count passed to the
 * constructor.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class GuestListSignupRequest {
  @SerializedName("num_additional_guests") public int mNumGuests;

  public GuestListSignupRequest(int numGuests) {
    this.mNumGuests = numGuests;
  }
}
