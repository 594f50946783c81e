/*
 * Paging links and total count from a list response; next and prev map by field name, and
 * objectCount maps from object_count.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class Pagination {

  public String next;
  public String prev;
  @SerializedName("object_count") public Integer objectCount;
  
  /**
   * ListWrapper treats a null or empty next as the last page and stops loading.
   */
  public String getNext() {
    return next;
  }
  public String getPrev() {
    return prev;
  }
  public Integer getObjectCount() {
    return objectCount;
  }

}
