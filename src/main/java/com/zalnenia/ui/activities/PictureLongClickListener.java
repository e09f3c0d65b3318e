package com.zalnenia.ui.activities;

import com.zalnenia.Logger;
import com.zalnenia.data.Message2;
import com.zalnenia.ui.ephemeral.ContentListener;

final class PictureLongClickListener implements ContentListener {
    final ConversationActivity activity;

    PictureLongClickListener(ConversationActivity conversationActivity) {
        this.activity = conversationActivity;
    }

    /**
     * Stores the pressed message as pendingEmoticonMessage, which the attachment tasks read,
     * before starting the attachment menu task.
     */
    @Override
    public final void onContentClicked(Message2 message) {
        Logger.debug("picture onLongClick", ConversationActivity.class);
        this.activity.pendingEmoticonMessage = message;
        (this.activity.pendingCallTask = new AttachmentActionTask(this.activity)).activate();
    }
}
