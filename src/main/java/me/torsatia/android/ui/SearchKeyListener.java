package me.torsatia.android.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Searches the map's venues when Enter is pressed in the search field.
 */
public class SearchKeyListener implements View.OnKeyListener {
  public final ClubMapActivity activity;

  public SearchKeyListener(ClubMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
      ClubMapActivity.searchVenues(activity, activity.searchText.getText().toString());
      return true;
    }
    return false;
  }
}
