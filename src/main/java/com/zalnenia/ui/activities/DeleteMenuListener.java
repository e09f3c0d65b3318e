package com.zalnenia.ui.activities;

import android.view.View;

/** The menu's delete item: asks, then deletes the picture. */
final class DeleteMenuListener implements View.OnClickListener {
    private final GroupPictureCommentsActivity activity;

    DeleteMenuListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new DeletePictureTask(activity).activate();
    }
}
