/*
 * Pushes the current GlympseHelper availability into the attachment-state fragment on each update,
 * through setCallActive, only when the activity's conversationAttachmentState holds a fragment.
 */
package com.zalnenia.ui.activities;

import com.google.common.base.Optional;
import com.zalnenia.GlympseHelper;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.ContentFragment;

final class CallStateUpdateTask extends AbstractSystemNotification {
    final ConversationActivity activity;

    CallStateUpdateTask(ConversationActivity conversationActivity) {
        super((byte) 0);
        this.activity = conversationActivity;
    }

    @Override
    protected final void update() {
        // The availability is read before the presence check, so it is computed even when no
        // fragment is there to receive it.
        boolean booleanValue = GlympseHelper.isAvailable(this.activity);
        if (((Optional) this.activity.conversationAttachmentState.get()).isPresent()) {
            ((ContentFragment) ((Optional) this.activity.conversationAttachmentState.get()).get()).setCallActive(booleanValue);
        }
    }
}
