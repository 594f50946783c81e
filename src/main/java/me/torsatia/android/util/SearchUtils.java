package me.torsatia.android.util;

import h.c.d_2;

import java.util.ArrayList;

public class SearchUtils {

  public static <T> d_2<ArrayList<T>> getItemsContaining(String keyword, ArrayList<T> items, NameCallback<T> getNameCallback) {
    return d_2.a(() -> d_2.e(performFilterByKeyword(keyword, items, getNameCallback)));
  }

  public static <T> ArrayList<T> performFilterByKeyword(final String keyword, ArrayList<T> items, NameCallback<T> getNameCallback) {
    // Results go into a new list, and the input list is never changed.
    ArrayList<T> newItems = new ArrayList<>();
    for (T item : items) {
      String itemName = getNameCallback.getNameForItem(item);
      // Only the item name is lowercased, so a keyword with capitals never matches; a null name
      // throws.
      if (itemName.toLowerCase().contains(keyword)) {
        newItems.add(item);
      }
    }
    return newItems;
  }

  public interface NameCallback<T> {
    String getNameForItem(T item);
  }
}
