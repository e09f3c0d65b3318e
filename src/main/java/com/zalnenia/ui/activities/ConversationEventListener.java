/*
 * Reacts to message status events by starting a precondition task. A changed item starts
 * PendingMessageCheck, which clears the passphrase popup. A removed item starts
 * LoadedMessageCheck, which updates the popup with the sender's key verification.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.data.Message2;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ephemeral.ItemStatusListener;

final class ConversationEventListener implements ItemStatusListener {
    final ConversationActivity activity;

    ConversationEventListener(ConversationActivity conversationActivity) {
        this.activity = conversationActivity;
    }

    @Override
    public final void onItemChanged(Message2 message) {
        message.contactId.isEmpty();
        Monitor.start(new PendingMessageCheck(this, message));
    }

    @Override
    public final void onItemRemoved(Message2 message) {
        message.contactId.isEmpty();
        Monitor.start(new LoadedMessageCheck(this, message));
    }
}
