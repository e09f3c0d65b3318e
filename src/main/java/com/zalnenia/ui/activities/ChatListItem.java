package com.zalnenia.ui.activities;

import com.zalnenia.data.Channel;
import com.zalnenia.data.Chat;
import com.zalnenia.groups.Group;

/**
 * One row of the chat list: a one-to-one or multi-person chat, a channel chat, or a group.
 */
public class ChatListItem {
    public final Chat chat;
    public final Channel channel;
    public final Group group;
    public final boolean isGroup;
    /** Whether someone is writing in the chat. */
    public final boolean typing;

    public ChatListItem(Chat chat, Channel channel, boolean typing) {
        this.chat = chat;
        this.channel = channel;
        this.group = null;
        this.isGroup = false;
        this.typing = typing;
    }

    public ChatListItem(Chat chat, boolean typing) {
        this(chat, null, typing);
    }

    public ChatListItem(Group group) {
        this.chat = null;
        this.channel = null;
        this.group = group;
        this.isGroup = true;
        this.typing = false;
    }

    /** The chat's uri, or the group's. */
    public String getKey() {
        return isGroup ? group.uri : chat.uri;
    }

    /** The time of the last activity in the chat or group, in seconds. */
    public long getTimestamp() {
        return isGroup ? group.timestamp : chat.timestamp;
    }
}
