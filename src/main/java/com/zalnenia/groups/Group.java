package com.zalnenia.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * One group (list "group"): its name, icon, the user's rights in it, its members and, as a row of
 * the chats list, its latest conversation activity.
 */
public class Group extends GroupEntity {
    public String uri = "";
    public String name = "";
    public String iconPath = "";
    public long iconIndex = 0L;
    public String avatarUri = "";
    public boolean isAdmin = false;
    public boolean membersCanInvite = false;
    public boolean isProtected = false;
    public boolean ignoreUpdates = false;
    /** The passphrase of a protected group; the most members the group may have. */
    public String passphrase = "";
    public long maxMembers = 0L;
    public List<String> members = new ArrayList<>();
    public List<String> typingMembers = new ArrayList<>();
    /** The latest conversation: its uri and subject, and its last message (id, text, sender). */
    public String conversationUri = "";
    public String subject = "";
    public String lastMessageId = "";
    public String lastMessage = "";
    public String lastSenderUri = "";
    public boolean unread = false;
    /** Time of the latest activity, in seconds; 0 when there was none. */
    public long timestamp = 0L;

    @Override
    public String getId() {
        return uri;
    }

    @Override
    protected String keyOf(String field) {
        return field.equals("ignoreUpdates") ? "ignoreUpdatesForThisGroup" : field;
    }
}
