package com.zalnenia.setup;

import android.content.SharedPreferences;
import android.view.View;

import com.zalnenia.Alaska;

/**
 * This listener is responsible for the button which continues to the next
 * activity.
 */
final class PykInviteClickListener implements View.OnClickListener {
    PykInviteClickListener(final PykInviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Remember that this screen has been shown
        final SharedPreferences.Editor editor = Alaska.getPreferences().edit();
        // Stored synchronously before the next screen is chosen, so this screen counts as shown
        // even if the app stops right after.
        editor.putBoolean("has_shown_pyk_invite", true);
        editor.commit();

        // Move on to the next setup screen
        activity.launchNextActivity();
    }

    final PykInviteFriendsActivity activity;
}
