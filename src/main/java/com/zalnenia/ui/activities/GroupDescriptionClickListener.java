package com.zalnenia.ui.activities;

import android.view.View;

/** Opens the group profile from the lobby header. */
final class GroupDescriptionClickListener implements View.OnClickListener {
    private final GroupLobbyActivity activity;

    GroupDescriptionClickListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openGroupProfile();
    }
}
