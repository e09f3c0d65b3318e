package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;
import com.zalnenia.data.BbmdsModel;

/**
 * "Allow HQ pictures", an account setting kept by the core. A change to the state the core already has is
 * SettingsObserver showing it, and is not sent back.
 */
final class HqPicturesChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    HqPicturesChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BbmdsModel model = this.activity.appCore;
        if (isChecked == model.getAutoLargePictures()) {
            SettingsActivity.markHqPicturesInitialized(this.activity);
            return;
        }
        Logger.userAction("HqPicturesChangeListener onCheckedChanged", SettingsActivity.class);
        BbmdsModel.setAutoLargePictures(isChecked);
    }
}
