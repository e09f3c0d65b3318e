/*
 * StoreHomeFragment registers this in onCreateView and removes it in onDestroy; each matching
 * change calls loadStore again.
 */
package com.zalnenia.ui.chatlist;

import android.content.SharedPreferences;

/**
 * Reloads the store whenever the preference key 'store_newest_publish_time' changes
 */
final class StorePreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final StoreHomeFragment fragment;

    StorePreferenceListener(final StoreHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        // A null key simply fails the comparison.
        if ("store_newest_publish_time".equals(key)) {
            this.fragment.loadStore();
        }
    }
}
