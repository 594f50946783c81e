/*
 * Gson model of a tag, holding an id, a name and one of the Type categories. It serves as a
 * NamedItem through getName and getId, and Tag$$Parcelable writes and reads its three fields.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements Serializable, NamedItem {

  public enum Type {
    MUSIC, EVENT_TYPE, VENUE_TYPE, VENUE_FEATURES, PRICE_LEVEL, DRESS_CODE
  }

  @SerializedName("id") public String id;
  @SerializedName("name") public String name;
  @SerializedName("type") public Type type;

  @Override
  public String getName() { return name; }
  @Override
  public String getId() { return id; }

  public Type getType() { return type; }
}
