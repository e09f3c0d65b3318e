/*
 * Starts writing a comment from the empty state by focusing the input and raising the keyboard.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** A tap on "no comments yet" starts a comment. */
final class NoCommentClickListener implements View.OnClickListener {
    private final GroupListsCommentActivity activity;

    NoCommentClickListener(GroupListsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Focus comes first since the keyboard is shown for the focused view; the emoticon panel
        // is hidden before the keyboard opens.
        activity.messageInput.requestFocus();
        activity.emoticonPanel.hide();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.messageInput, 0);
    }
}
