/*
 * Loyalty data decoded by Gson: the current and next Rank, a points total and a list of
 * Transaction entries, each exposed through a getter.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoyaltyResponse {

  @SerializedName("current_rank") public Rank currentRank;
  @SerializedName("next_rank") public Rank nextRank;

  public Integer points;
  public ArrayList<Transaction> transactions;

  public Rank getCurrentRank() {
    return currentRank;
  }

  public Rank getNextRank() {
    return nextRank;
  }

  public Integer getPoints() {
    return points;
  }

  public ArrayList<Transaction> getTransactions() {
    return transactions;
  }
}
