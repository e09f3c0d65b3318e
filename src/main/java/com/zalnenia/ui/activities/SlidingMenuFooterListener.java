/*
 * Handles the lobby sliding menu's footer click by having GroupLobbyActivity show its leave-group
 * dialog; the clicked view itself is not used.
 */
package com.zalnenia.ui.activities;

import android.view.View;

/** The lobby menu's footer item: leave the group. */
final class SlidingMenuFooterListener implements View.OnClickListener {
    private final GroupLobbyActivity activity;

    SlidingMenuFooterListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GroupLobbyActivity.showLeaveGroupDialog(activity);
    }
}
