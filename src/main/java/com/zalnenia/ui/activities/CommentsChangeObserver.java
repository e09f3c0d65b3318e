package com.zalnenia.ui.activities;

import android.view.View;
import com.zalnenia.Alaska;
import com.zalnenia.observable.Monitor;

/** Watches the comments of the picture: a new one marks the picture read and scrolls to it. */
final class CommentsChangeObserver extends Monitor {
    private final GroupPictureCommentsActivity activity;
    private int count = -1;

    CommentsChangeObserver(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean check() {
        int size = Alaska.getGroupManager().getPictureComments(activity.pictureUri).get().size();
        if (size != count) {
            count = size;
            if (activity.picture != null) {
                GroupPictureCommentsActivity.markPictureRead(activity);
            }
            activity.noCommentText.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            activity.commentList.setSelection(size - 1);
        }
        // Keeps watching until the screen pauses.
        return false;
    }
}
