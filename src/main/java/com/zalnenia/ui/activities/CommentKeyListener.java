/*
 * Sends the typed comment when Enter is released in the comment field, provided the activity
 * reports that comment text is present.
 */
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
        // On release, Enter calls sendComment only when
        // canSendComment allows; otherwise the key passes through.
        if ((this.activity.hasCommentText()) && (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            GroupPictureCommentsActivity.sendComment(activity);
            // Returning true consumes this key release; false leaves every other key and action to
            // the view's normal handling.
            return true;
        }
        return false;
    }
}
