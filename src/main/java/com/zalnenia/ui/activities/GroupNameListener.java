package com.zalnenia.ui.activities;

import android.view.View;

/** Opens the group profile from the picture grid's header. */
final class GroupNameListener implements View.OnClickListener {
    private final GroupPictureActivity activity;

    GroupNameListener(GroupPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openGroupProfile();
    }
}
