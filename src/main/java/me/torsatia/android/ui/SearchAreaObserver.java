package me.torsatia.android.ui;

import android.view.View;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

/**
 * Shows on the map the venues found in the area the map shows. The list comes raw, as the caller
 * maps the response to it.
 */
public class SearchAreaObserver extends DisposableSubscriber<ArrayList> {
  public final VenuesFragment fragment;

  public SearchAreaObserver(VenuesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onNext(ArrayList venues) {
    if (fragment.progress != null) {
      fragment.progress.setVisibility(View.GONE);
    }
    fragment.venues = venues;
    fragment.drawMarkers(venues, false);
  }

  @Override
  public void onError(Throwable e) {
    if (fragment.progress != null) {
      fragment.progress.setVisibility(View.GONE);
    }
    fragment.handleError(e);
  }

  @Override
  public void onComplete() {}
}
