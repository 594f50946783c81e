/*
 * Carries guest-list settings decoded by Gson, with read-only getters; it is Serializable, and
 * GuestList$$Parcelable writes it to parcels.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuestList implements Serializable {

  @SerializedName("last_signup") public String lastSignup;
  @SerializedName("last_entry") public String lastEntry;
  /**
   * The JSON key is max_additional_guests, although the field and getter say maxGuests; when the
   * key is absent the field keeps its default of 0.
   */
  @SerializedName("max_additional_guests") public int maxGuests;
  @SerializedName("benefit") public String benefit;
  /**
   * The field is boxed, so an absent or null signups_disabled stays null, whereas isGirlsOnly
   * falls back to false.
   */
  @SerializedName("signups_disabled") public Boolean signupsDisabled;
  @SerializedName("is_girls_only") public boolean isGirlsOnly;

  public String getLastSignup() {
    return lastSignup;
  }

  public String getLastEntry() {
    return lastEntry;
  }

  public boolean isGirlsOnly() {
    return isGirlsOnly;
  }

  public int getMaxGuests() {
    return maxGuests;
  }

  public String getBenefit() {
    return benefit;
  }

  public Boolean getSignupsDisabled() {
    return signupsDisabled;
  }
}
