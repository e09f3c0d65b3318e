package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Channel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The chats of the activity's channel, newest first, in one section (key 0). */
final class ChatsSourceImpl extends AsyncLoader<ChatsEntry<ChatListItem, Integer>> {
    final ChannelChatListActivity activity;

    ChatsSourceImpl(ChannelChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ChatsEntry<ChatListItem, Integer>> load() {
        BbmdsModel model = Alaska.getBbmdsModel();
        String channelUri = activity.getChannelUri();
        Channel channel = model.getChannel(channelUri);
        List<ChatListItem> items = new ArrayList<>();
        for (Chat chat : model.getChats().get()) {
            if (chat.isChannel && channelUri.equals(chat.channelId)) {
                boolean typing = false;
                for (String participant : chat.participants) {
                    typing |= model.getConversationMode(participant + "|" + chat.id) == TriState.YES;
                }
                items.add(new ChatListItem(chat, channel, typing));
            }
        }
        Collections.sort(items, new Comparator<ChatListItem>() {
            @Override
            public int compare(ChatListItem a, ChatListItem b) {
                return Long.compare(b.getTimestamp(), a.getTimestamp());
            }
        });
        List<ChatsEntry<ChatListItem, Integer>> sections = new ArrayList<>();
        if (!items.isEmpty()) {
            sections.add(new ChatsEntry<>(items, 0));
        }
        return sections;
    }
}
