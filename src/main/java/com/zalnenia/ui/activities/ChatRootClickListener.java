package com.zalnenia.ui.activities;

import android.view.View;

/** A tap on the chat closes the emoticon panel. */
final class ChatRootClickListener implements View.OnClickListener {
    private final GroupConversationActivity activity;

    ChatRootClickListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.emoticonInputPanel.hideLowerPanel();
    }
}
