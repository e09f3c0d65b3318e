/*
 * Opens the attachment of the pending long-pressed message once both the message and its
 * attachment report YES, and returns false until then.
 */
package com.zalnenia.ui.activities;

import android.text.TextUtils;

import com.zalnenia.data.Attachment;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TriState;

final class AttachmentOpenTask extends Monitor {
    final ConversationActivity activity;

    AttachmentOpenTask(ConversationActivity conversationActivity) {
        this.activity = conversationActivity;
    }

    @Override
    protected final boolean check() {
        if (this.activity.pendingEmoticonMessage.valid != TriState.YES) {
            return false;
        }
        // An empty attachment id counts as done with nothing opened; a non-empty one must resolve
        // to a YES attachment before openAttachment runs.
        if (!TextUtils.isEmpty(this.activity.pendingEmoticonMessage.attachmentId)) {
            Attachment attachment = this.activity.messagingService.getAttachment(this.activity.pendingEmoticonMessage.attachmentId);
            if (attachment.status != TriState.YES) {
                return false;
            }
            this.activity.openAttachment(attachment);
        }
        return true;
    }
}
