package com.zalnenia.ui.activities;

import android.view.View;

/** The message box taking focus closes the emoticon panel, so that the keyboard can show. */
final class FocusChangeListener implements View.OnFocusChangeListener {
    private final GroupConversationActivity activity;

    FocusChangeListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.emoticonInputPanel.hideLowerPanel();
        }
    }
}
