package com.zalnenia.ui.activities;

import android.view.View;

/** Opens the group profile from the picture grid's header. */
final class GroupDescriptionListener implements View.OnClickListener {
    private final GroupPictureActivity activity;

    GroupDescriptionListener(GroupPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openGroupProfile();
    }
}
