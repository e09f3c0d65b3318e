/*
 * Enter, on release and with non-empty text, sends the comment and consumes the key. Any other
 * key, or Enter with an empty box, passes through to the box's default handling.
 */
package com.zalnenia.ui.activities;

import android.view.KeyEvent;
import android.view.View;

/** Enter posts the comment on the list. */
final class ListCommentKeyListener implements View.OnKeyListener {
    private final GroupListsCommentActivity activity;

    ListCommentKeyListener(GroupListsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Checking ACTION_UP means one Enter press sends once, not on both key down and key up.
        if (activity.messageInput.length() > 0 && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            GroupListsCommentActivity.sendComment(activity);
            return true;
        }
        return false;
    }
}
