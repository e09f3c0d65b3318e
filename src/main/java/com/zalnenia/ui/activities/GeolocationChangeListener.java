/*
 * Each toggle logs a user action, then stores the new checked state under
 * "allow_geolocation_collect" through the settings activity's boolean-preference helper, with no
 * other check.
 */
package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

/** Allow location collection: the switch's state goes into the "allow_geolocation_collect" preference. */
final class GeolocationChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    GeolocationChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("GeolocationChangeListener onCheckedChanged", SettingsActivity.class);
        SettingsActivity.putBooleanPreference(this.activity, "allow_geolocation_collect", isChecked);
    }
}
