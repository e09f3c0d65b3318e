/*
 * Callback whose onComplete removes the given chat-list item through the activity, as the
 * confirmed step of deleting a conversation.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.util.async.Callback;

/** The delete confirmed: the chat goes. */
final class ChatActionConfirmListener implements Callback {
    final ChannelChatListActivity activity;
    final ChatListItem item;

    ChatActionConfirmListener(ChannelChatListActivity activity, ChatListItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onComplete() {
        ChannelChatListActivity.removeConversation(activity, item);
    }
}
