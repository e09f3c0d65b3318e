/*
 * Position 0 opens the invite options; other positions are ignored. Closing the footer finishes
 * the lobby activity, which returns to the screen beneath.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

/** The lobby footer: the invite item and back. */
final class LobbyFooterListener extends FooterListener {
    private final GroupLobbyActivity activity;

    LobbyFooterListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        if (position == 0) {
            GroupLobbyActivity.showInviteOptions(activity);
        }
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
