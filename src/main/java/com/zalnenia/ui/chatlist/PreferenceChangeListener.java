/*
 * Re-runs AppStoreFragment.updateState whenever the apps_newest_publish_time preference changes
 * and ignores every other key.
 */
package com.zalnenia.ui.chatlist;

import android.content.SharedPreferences;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final AppStoreFragment appStoreFragment;

    PreferenceChangeListener(final AppStoreFragment appStoreFragment) {
        this.appStoreFragment = appStoreFragment;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        // Calling equals on the literal also handles a null key without failing.
        if ("apps_newest_publish_time".equals(key)) {
            appStoreFragment.updateState();
        }
    }
}
