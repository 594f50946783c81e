package me.torsatia.android.ui;

import android.view.View;

import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.lib.api.SearchResponse;

/**
 * Shows the answer to one search: the sections of results, or the empty state.
 */
public class SearchSubscriber extends DisposableSubscriber<SearchResponse> {
  public final SearchFragment fragment;

  public SearchSubscriber(SearchFragment searchFragment) {
    super();
    this.fragment = searchFragment;
  }

  @Override
  public void onComplete() {}

  /**
   * The results replace the earlier ones. Nothing found in any section shows the empty caption.
   */
  @Override
  public void onNext(SearchResponse response) {
    if (fragment.progress != null) {
      fragment.progress.setVisibility(View.GONE);
    }
    fragment.adapter.clear();
    fragment.adapter.setResults(response);
    fragment.setEmptyState(fragment.adapter.getItems().isEmpty());
  }

  @Override
  public void onError(Throwable e) {
    if (fragment.progress != null) {
      fragment.progress.setVisibility(View.GONE);
    }
    fragment.handleError(e);
  }
}
