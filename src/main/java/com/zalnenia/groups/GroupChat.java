package com.zalnenia.groups;

/** A conversation inside a group (list "groupConversation"). */
public class GroupChat extends GroupEntity {
    public String uri = "";
    public String groupUri = "";
    public String subject = "";
    public String chatType = "";
    public String lastMessageId = "";
    /** In seconds; 0 while the chat has no message. */
    public long lastMessageTime = 0L;

    @Override
    public String getId() {
        return uri;
    }
}
