/*
 * Holds off the delete prompt for a long-pressed channel chat until the model has loaded that
 * chat, then hands the row to the activity's confirmation.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.data.Chat;
import com.zalnenia.observable.Precondition;
import com.zalnenia.util.TriState;

/** Waits until the chat has loaded, then asks whether to delete it. */
final class ChatLongClickTask implements Precondition {
    final ChannelChatListActivity activity;
    final Chat chat;
    final ChatListItem item;

    ChatLongClickTask(ChannelChatListActivity activity, Chat chat, ChatListItem item) {
        this.activity = activity;
        this.chat = chat;
        this.item = item;
    }

    @Override
    public boolean check() {
        // MAYBE means the chat is still loading, so false is returned and nothing is asked yet.
        if (activity.model.getChat(chat.uri).getState() == TriState.MAYBE) {
            return false;
        }
        ChannelChatListActivity.confirmChatAction(activity, item);
        return true;
    }
}
