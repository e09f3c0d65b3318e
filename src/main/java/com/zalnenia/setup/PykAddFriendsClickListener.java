package com.zalnenia.setup;

import android.content.SharedPreferences;
import android.view.View;

import com.zalnenia.Alaska;

/**
 * Listener for the continue button on this activity
 */
final class PykAddFriendsClickListener implements View.OnClickListener {
    PykAddFriendsClickListener(final PykAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Remember that this screen has been shown
        final SharedPreferences.Editor editor = Alaska.getPreferences().edit();
        editor.putBoolean("has_shown_pyk_add", true);
        // commit() writes synchronously, so the flag is stored before launchNextActivity asks for
        // the current setup state.
        editor.commit();

        // Move on to the next setup screen
        activity.launchNextActivity();
    }

    final PykAddFriendsActivity activity;
}
