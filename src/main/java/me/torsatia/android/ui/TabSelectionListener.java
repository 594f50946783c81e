package me.torsatia.android.ui;

import com.google.android.material.tabs.TabLayout;

/**
 * Hands each newly selected tab of the main screen to MainActivity.
 */
public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
  public final MainActivity activity;

  public TabSelectionListener(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    MainActivity.bridgeTabSelected(activity, tab);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {}

  @Override
  public void onTabReselected(TabLayout.Tab tab) {}
}
