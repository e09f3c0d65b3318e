/*
 * Saves the index chosen in the LED colour selector as the int preference
 * "notification_led_colour"; the index itself is stored, not a colour value derived from it.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.ItemSelectListener;

final class NotificationLedListener implements ItemSelectListener {
    final SettingsActivity activity;

    NotificationLedListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onItemSelected(int selectedIndex) {
        SettingsActivity.putIntPreference(this.activity, "notification_led_colour", selectedIndex);
    }
}
