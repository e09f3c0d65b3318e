package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;
import com.zalnenia.data.BbmdsModel;

/**
 * "See what others listen to", an account setting kept by the core. A change to the state the core already has is
 * SettingsObserver showing it, and is not sent back.
 */
final class ListeningChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    ListeningChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BbmdsModel model = this.activity.appCore;
        if (isChecked == model.getReceiveMusicUpdates()) {
            SettingsActivity.markListeningInitialized(this.activity);
            return;
        }
        Logger.userAction("ListeningChangeListener onCheckedChanged", SettingsActivity.class);
        model.setFlag("receiveMusicUpdates", isChecked);
    }
}
