package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;
import com.zalnenia.data.BbmdsModel;

/**
 * "Show what I listen to", an account setting kept by the core. A change to the state the core already has is
 * SettingsObserver showing it, and is not sent back.
 */
final class SwiltChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SwiltChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BbmdsModel model = this.activity.appCore;
        if (isChecked == model.getNowPlayingMessageEnabled()) {
            SettingsActivity.markSwiltInitialized(this.activity);
            return;
        }
        Logger.userAction("SwiltChangeListener onCheckedChanged", SettingsActivity.class);
        model.setFlag("nowPlayingMessageEnabled", isChecked);
    }
}
