package com.zalnenia.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

/** Enables the send item while the comment has text. */
final class CommentTextWatcher implements TextWatcher {
    private final GroupListsCommentActivity activity;

    CommentTextWatcher(GroupListsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        activity.footerBar.setActionEnabled(1, activity.messageInput.getText().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
