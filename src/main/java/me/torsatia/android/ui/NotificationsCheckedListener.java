package me.torsatia.android.ui;

import android.widget.CompoundButton;

/**
 * Stores the notification switch's new state and updates the icon next to it.
 */
public class NotificationsCheckedListener implements CompoundButton.OnCheckedChangeListener {
  public final SettingsFragment fragment;

  public NotificationsCheckedListener(SettingsFragment settingsFragment) {
    this.fragment = settingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    fragment.sessionManager.setNotificationsEnabled(checked);
    fragment.updateNotificationIcon(checked);
  }
}
