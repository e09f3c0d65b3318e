package com.zalnenia.ui.activities;

import android.view.KeyEvent;
import android.view.View;

final class CommentKeyListener implements View.OnKeyListener {
    final GroupPictureCommentsActivity activity;

    CommentKeyListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // 1 is KeyEvent.ACTION_UP and 66 is KEYCODE_ENTER. Enter calls sendComment only when
        // canSendComment allows; otherwise the key passes through.
        if ((this.activity.hasCommentText()) && (event.getAction() == 1) && (keyCode == 66)) {
            GroupPictureCommentsActivity.sendComment(activity);
            return true;
        }
        return false;
    }
}
