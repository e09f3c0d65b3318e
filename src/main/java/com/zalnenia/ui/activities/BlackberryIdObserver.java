package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.observable.AbstractSystemNotification;

/** Shows the signed-in account's id, or nothing while no account is signed in. */
final class BlackberryIdObserver extends AbstractSystemNotification {
    final SettingsActivity activity;

    BlackberryIdObserver(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    protected final void update() {
        this.activity.blackberryIdText.setText(Alaska.getBbidCredentials().username);
    }
}
