/*
 * Value type for a group chat row holding a member, an attachment, optional participants and two
 * flags. The constructor normalises line endings in the member's text. equals and hashCode compare
 * both flags, the content and the attachment but not participants, so two objects differing only
 * in participants are equal.
 */
package com.zalnenia.ui.ephemeral;

import android.text.TextUtils;

import com.zalnenia.data.Contact2;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.groups.GroupMember;

public final class MessageContent {
    public GroupMember content;
    public GroupContact attachment;
    public com.google.common.base.Optional<Contact2> participants;
    boolean active = false;
    boolean selected = false;

    public MessageContent(GroupMember content, boolean expanded, boolean hidden, GroupContact attachment, com.google.common.base.Optional<Contact2> participants) {
        this.content = content;
        this.active = expanded;
        this.selected = hidden;
        if (this.content != null && !TextUtils.isEmpty(this.content.text)) {
            // Modifies the passed member's text in place. Replacing \r\n first keeps a CRLF break
            // as one newline, so "a\r\nb\rc" becomes "a\nb\nc".
            this.content.text = this.content.text.replace("\r\n", "\n").replace("\r", "\n");
        }
        this.attachment = attachment;
        this.participants = participants;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses. Example with selected true and
        // active false: 1231 + 31 = 1262, then 1262 * 31 + 1237 = 40359, then the content and
        // attachment hashes are folded in, each after multiplying by 31.
        int activeHash = 1231;
        int hashCode = (this.selected ? 1231 : 1237) + 31;
        if (!this.active) {
            activeHash = 1237;
        }
        int result = (((hashCode * 31) + activeHash) * 31) + (this.content == null ? 0 : this.content.hashCode());
        int attachmentHash;
        if (this.attachment == null) {
            attachmentHash = 0;
        } else {
            attachmentHash = this.attachment.hashCode();
        }
        return (result * 31) + attachmentHash;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MessageContent messageContent = (MessageContent) obj;
        if (this.selected != messageContent.selected) {
            return false;
        }
        if (this.active != messageContent.active) {
            return false;
        }
        if (this.content == null) {
            if (messageContent.content != null) {
                return false;
            }
        } else if (!this.content.equals(messageContent.content)) {
            return false;
        }
        if (this.attachment == null) {
            return messageContent.attachment == null;
        }
        return this.attachment.equals(messageContent.attachment);
    }
}
