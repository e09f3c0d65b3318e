/*
 * Footer listener for the settings screen that handles only the close action, by finishing
 * SettingsActivity; item clicks keep FooterListener's behaviour.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

final class SettingsFooterListener extends FooterListener {
    final SettingsActivity activity;

    SettingsFooterListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClose() {
        this.activity.finish();
    }
}
