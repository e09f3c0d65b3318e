package com.zalnenia.groups;

import com.zalnenia.group.ContentType;

/** One message of a group conversation (list "groupMessage") and its sender. */
public class GroupMember extends GroupEntity {
    public String messageId = "";
    public String conversationUri = "";
    public String text = "";
    public String userUri = "";
    public boolean outgoing = false;
    /** In seconds. */
    public long timestamp = 0L;
    public ContentType contentType = ContentType.Text;

    @Override
    public String getId() {
        return messageId;
    }
}
