/*
 * Filters a list by a case-insensitive substring match on a name that the caller supplies for each
 * item. The result is available directly or as a one-item Flowable.
 */
package me.torsatia.android.util;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class SearchUtils {

  public static <T> Flowable<ArrayList<T>> getItemsContaining(String keyword, ArrayList<T> items, NameCallback<T> getNameCallback) {
    // defer makes the filter run at subscription time, so each subscriber filters the list as it
    // is at that moment.
    return Flowable.defer(() -> Flowable.just(performFilterByKeyword(keyword, items, getNameCallback)));
  }

  public static <T> ArrayList<T> performFilterByKeyword(final String keyword, ArrayList<T> items, NameCallback<T> getNameCallback) {
    // The result is a new list in input order. An empty keyword matches every item, since every
    // string contains "".
    ArrayList<T> newItems = new ArrayList<>();
    for (T item : items) {
      String itemName = getNameCallback.getNameForItem(item);
      // Both the item name and the keyword are lowercased, so matching ignores case; a null name
      // throws.
      if (itemName.toLowerCase().contains(keyword.toLowerCase())) {
        newItems.add(item);
      }
    }
    return newItems;
  }

  public interface NameCallback<T> {
    String getNameForItem(T item);
  }
}
