/*
 * On each update once settings are ready, checks whether the active setup screen is the main UI,
 * and if so writes new_install false and whats_new_version 1 to the default shared preferences.
 */
package com.zalnenia.setup;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalnenia.Alaska;
import com.zalnenia.observable.AbstractSystemNotification;

final class WhatsNewTask extends AbstractSystemNotification {
    @Override
    protected final void update() {
        // Returns early until the settings report ready, so no preference is written before then.
        if (!Alaska.getSettings().isReady()) return;
        final SetupResult result = coordinator.host.getSetupManager().getActiveScreen();
        if (SetupState.STATE_MAIN_UI == result.state) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(coordinator.host.getApplicationContext()).edit();
            editor.putBoolean("new_install", false);
            editor.putInt("whats_new_version", 1);
            // Uses apply, which writes to disk asynchronously, unlike the commit in
            // WhatsNewClickListener.
            editor.apply();
        }
    }

    WhatsNewTask(SetupCoordinator coordinator) {
        super((byte) 0);
        this.coordinator = coordinator;
    }

    final SetupCoordinator coordinator;
}
