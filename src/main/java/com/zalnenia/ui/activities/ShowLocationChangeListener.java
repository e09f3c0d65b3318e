package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;
import com.zalnenia.data.BbmdsModel;

/**
 * "Show my location", an account setting kept by the core. A change to the state the core already has is
 * SettingsObserver showing it, and is not sent back.
 */
final class ShowLocationChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    ShowLocationChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BbmdsModel model = this.activity.appCore;
        if (isChecked == model.getSelfUser().showLocationTimezone) {
            return;
        }
        Logger.userAction("ShowLocationChangeListener onCheckedChanged", SettingsActivity.class);
        model.setLocationTimezone(isChecked, this.activity);
    }
}
