package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.data.Channel;
import com.zalnenia.observable.AbstractSystemNotification;

/**
 * Shows the empty layout while the channel has no chats or chats are off (then with the button
 * that turns them on), and the chats otherwise.
 */
final class PresenceWatcherImpl extends AbstractSystemNotification {
    final ChannelChatListActivity activity;

    PresenceWatcherImpl(ChannelChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        Channel channel = Alaska.getBbmdsModel().getChannel(activity.getChannelUri());
        boolean empty = !channel.chatsEnabled || activity.chatsSource.get().isEmpty();
        activity.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.chatsList.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.emptyLayout.findViewById(com.zalnenia.R.id.enable_channel_chat_button).setVisibility(channel.chatsEnabled ? View.GONE : View.VISIBLE);
    }
}
