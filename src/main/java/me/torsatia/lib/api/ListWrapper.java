package me.torsatia.lib.api;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @param <T> List type
 *
 */
public class ListWrapper<T> {

  /**
   * nextPage is the value taken from Pagination.getNext.
   */
  public interface PagingCallback<T> {
    Flowable<DiscoListResponse<T>> getPage(String nextPage);
  }

  /**
   * Returns a list of numbers ranging from start to end 
   * @param start Start of range (inclusive)
   * @param end End of range (inclusive)
   */
  public static ArrayList<Integer> getIntListForRange(Integer start, Integer end) {
    ArrayList<Integer> newList = new ArrayList<Integer>();
    int x = start;
    while (x <= end) {
      newList.add(x);
      x++;
    }
    return newList;
  }

  /**
   * Utility method to get a list of all Integers from 0 to list size. Useful for getting a list of
   * all the indices in a newly downloaded list.
   */
  public static ArrayList<Integer> getIndexListForData(DiscoListResponse data) {
    ArrayList<Integer> dataList = data.getData();
    // An empty list gives end -1 and so an empty result.
    return ListWrapper.getIntListForRange(0, dataList.size() - 1);
  }

  /**
   * Entries from the end at which get() starts fetching: with 100 items, indexes 80 and up trigger
   * a load.
   */
  public int prefetchDistance = 20;
  public ArrayList<T> data;
  public Pagination pagination;
  public PagingCallback<T> pagingCall;
  public boolean moreToLoad = true;
  public AtomicBoolean callInFlight = new AtomicBoolean(false);

  public PublishProcessor<List<Integer>> subject;

  private void setPagination(Pagination pagination) {
    this.pagination = pagination;
    // Another page is expected only if next is a non-empty string.
    if (pagination != null && pagination.getNext() != null && !pagination.getNext().isEmpty()) {
      moreToLoad = true;
    } else {
      moreToLoad = false;
    }
  }
  
  public ListWrapper(PagingCallback<T> callback) {
    data = new ArrayList<T>();
    pagination = null;
    init(callback);
  }
  
  public ListWrapper(PagingCallback<T> callback, DiscoListResponse<T> response) {
    setData(response);
    init(callback);
  }

  public Random random = new Random();
  public int callID;

  public void setDataObservable(Flowable<DiscoListResponse<T>> source) {
    source.subscribe(response -> { setData(response); });
  }

  public void setData(DiscoListResponse<T> response) {
    // A new random id marks the current data, so page responses requested before this reset are
    // dropped.
    callID = random.nextInt();
    data = response.getData();
    setPagination(response.getPagination());
  }

  public void init(PagingCallback<T> paging) {
    this.pagingCall = paging;
    subject = PublishProcessor.create();
  }

  public void clear() {
    callID = random.nextInt();
    data.clear();
    pagination = null;
    moreToLoad = true;
  }

  public boolean moreToLoad() {
    return moreToLoad;
  }

  public void loadPage() {
    if (callInFlight.get()) {
      return;
    }
    callInFlight.set(true);
    if (moreToLoad && pagination != null) {
      // The id is captured now to tell whether data was replaced while the request was running.
      final int localCallID = callID;
      pagingCall.getPage(pagination.getNext())
          .subscribeOn(Schedulers.io())
          // The list is read on the main thread, so pages are added there.
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(newData -> {
            // Cleared before the stale check, so a dropped response still allows the next load.
            callInFlight.set(false);
            if (localCallID != callID) {
              return;
            }
            Integer oldSize = data.size();
            data.addAll(newData.getData());
            // Last index after appending; 40 old plus 10 new gives indexes 40 through 49, and an
            // empty page leaves it below oldSize.
            Integer newSize = data.size()-1;
            setPagination(newData.getPagination());
            // Only fire the notification to Subject if we actually have data loaded.
            if (newSize >= oldSize) {
              subject.onNext(getIntListForRange(oldSize, newSize));
            }
          }, 
          error -> {
            // Observers of observeList get an empty range, so the subject stays open for later
            // pages.
            callInFlight.set(false);
            subject.onNext(new ArrayList<>());
          });
    } else {
      // No request is made, so the flag is released at once.
      callInFlight.set(false);
    }
  }
  
  public Flowable<List<Integer>> observeList() {
    return subject;
  }
  
  public boolean shouldLoadPage(int index) {
    // True also for indexes past the end and for any index when size is at most prefetchDistance.
    return index >= (data.size() - prefetchDistance);
  }
  
  /**
   * Reads without triggering a load; out-of-range indexes throw.
   */
  public T peek(int index) {
    return data.get(index);
  }
  
  public T get(int index) {
    if (shouldLoadPage(index)) {
      loadPage();
    }
    return peek(index);
  }
  
  public ArrayList<Integer> getAllIndexes() {
    return getIntListForRange(0, data.size()-1);    
  }

  public ArrayList<T> getRawData() {
    return data;
  }

  public int size() {
    // Handles a null data list, which other methods do not.
    return data != null ? data.size() : 0;
  }
}
