/*
 * Keeps footer action 0, the send action, enabled only while the comment field has text,
 * re-checking after every text change; the before and after callbacks do nothing.
 */
package com.zalnenia.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class GroupPictureCommentWatcher implements TextWatcher {
    final GroupPictureCommentsActivity activity;

    GroupPictureCommentWatcher(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // The state comes from hasCommentText, the same test the Enter key listener uses.
        this.activity.footerBar.setActionEnabled(0, this.activity.hasCommentText());
    }
}
