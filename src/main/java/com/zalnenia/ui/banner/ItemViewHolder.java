/*
 * Holds one message row's binding state. select compares the message at pos with the stored id and
 * first/last flags and, on a change, stores them and invalidates the loader so it recomputes.
 */
package com.zalnenia.ui.banner;

import com.zalnenia.observable.Listener;
import com.zalnenia.ui.ephemeral.MessageContent;
import com.zalnenia.ui.ephemeral.MessageIndicator;

public final class ItemViewHolder {
    int cachedGroup;
    MessageIndicator indicator;
    Listener<MessageContent> loader;
    final MessageListAdapter owner;
    boolean pinned;
    int position;
    boolean starred;
    String title;

    public ItemViewHolder(MessageListAdapter owner) {
        super();
        this.owner = owner;
    }

    public final void select(int pos) {
        boolean wasTracked = true;
        String messageId = this.owner.getMessage(pos).messageId;
        boolean isLast = this.owner.lastMessageId.equalsIgnoreCase(messageId);
        boolean isFirst = this.owner.firstMessageId.equalsIgnoreCase(messageId);
        if(!this.pinned && !this.starred) {
            wasTracked = false;
        }

        // Ids compare ignoring case; an unchanged message and role leave the row as it is.
        if((!messageId.equalsIgnoreCase(this.title)) || isLast != this.pinned || isFirst != this.starred) {
            this.position = pos;
            this.title = messageId;
            this.pinned = isLast;
            this.starred = isFirst;
            this.loader.invalidate();
            // The holder stays in itemHolders only while it marks the first or last message.
            if(wasTracked) {
                this.owner.itemHolders.remove(this);
            }

            if(this.pinned || this.starred) {
                this.owner.itemHolders.add(this);
            }
        }
    }
}
