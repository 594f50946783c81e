/*
 * A named area with a string id that fulfils NamedItem; Gson fills name from the JSON key name and
 * id from the key id, using the field name.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Neighborhood implements Serializable, NamedItem {

  @SerializedName("name") public String name;
  public String id;

  @Override
  public String getName() { return name; }
  @Override
  public String getId() {return id;}
}
