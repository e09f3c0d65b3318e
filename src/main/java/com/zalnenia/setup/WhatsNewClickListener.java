/*
 * When clicked, stores whats_new_version as 1 in the app preferences, then moves on through
 * launchNextActivity.
 */
package com.zalnenia.setup;

import android.view.View;

import com.zalnenia.Alaska;

final class WhatsNewClickListener implements View.OnClickListener {
    WhatsNewClickListener(final WhatsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        Alaska.getPreferences().edit().putInt("whats_new_version", 1).commit();
        activity.launchNextActivity();
    }

    final WhatsNewActivity activity;
}
