/*
 * An amount of money with a currency string, a display string and an exact BigDecimal value; it is
 * Serializable and is written to parcels by Money$$Parcelable.
 */
package me.torsatia.lib.api;

import java.io.Serializable;
import java.math.BigDecimal;

public class Money implements Serializable {

  public String currency;
  public String display;
  public BigDecimal value;

  public String getCurrency() {
    return currency;
  }

  public String getDisplay() {
    return display;
  }

  public BigDecimal getValue() {
    return value;
  }



}
