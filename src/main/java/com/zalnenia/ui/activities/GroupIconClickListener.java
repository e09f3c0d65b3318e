package com.zalnenia.ui.activities;

import android.view.View;

/** Opens the group profile from the lobby header. */
final class GroupIconClickListener implements View.OnClickListener {
    private final GroupLobbyActivity activity;

    GroupIconClickListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openGroupProfile();
    }
}
