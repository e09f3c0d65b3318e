/*
 * Wraps a message with hidden and expanded flags for the ephemeral list; equals and hashCode both
 * cover the two flags and the message.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;

public final class MessageItem {
    final Message2 message;
    boolean hidden = false;
    boolean expanded = false;

    public MessageItem() {
        this.message = new Message2();
    }

    /**
     * Normalises line endings of message.text in place on the caller's message, so message and its
     * text must be non-null. isActive sets expanded.
     */
    public MessageItem(Message2 message, boolean isHidden, boolean isActive) {
        this.message = message;
        this.message.text = this.message.text.replace("\r\n", "\n").replace("\r", "\n");
        this.hidden = isHidden;
        this.expanded = isActive;
    }

    public final int hashCode() {
        int hiddenHash = 1231;
        int hashCode = (this.expanded ? 1231 : 1237) + 31;
        if (!this.hidden) {
            hiddenHash = 1237;
        }
        // Same 1231/1237 scheme as MessageContent, folding in expanded, then hidden, then the
        // message hash.
        return ((hashCode * 31) + hiddenHash) * 31 + (this.message == null ? 0 : this.message.hashCode());
    }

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
        MessageItem messageItem = (MessageItem) obj;
        if (this.expanded != messageItem.expanded) {
            return false;
        }
        if (this.hidden != messageItem.hidden) {
            return false;
        }
        if (this.message == null) {
            if (messageItem.message != null) {
                return false;
            }
            return true;
        } else if (!this.message.equals(messageItem.message)) {
            return false;
        } else {
            return true;
        }
    }
}
