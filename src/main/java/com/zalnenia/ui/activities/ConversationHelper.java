package com.zalnenia.ui.activities;

import com.zalnenia.data.Message2;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ephemeral.MessageListener;

/**
 * The message rows' taps in a chat: a tapped message opens its sender's profile once the contact
 * has loaded; a long-pressed one opens the menu that fits it.
 */
final class ConversationHelper implements MessageListener {
    final ConversationActivity activity;

    ConversationHelper(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageSelected(Message2 message) {
        Monitor.start(new ContactAvailabilityCheck(this, message));
    }

    @Override
    public void onMessageLongPressed(Message2 message) {
        new PictureLongClickListener(activity).onContentClicked(message);
    }

    @Override
    public void onMessageAction(Message2 message) {
    }
}
