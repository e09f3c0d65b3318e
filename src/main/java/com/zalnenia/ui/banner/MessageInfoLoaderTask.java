/*
 * Computes the MessageContent for the row an ItemViewHolder points at: the group member named by
 * its title in the owner's conversation, that member's contact and profile, and whether
 * isRepeatedMessage groups it with the neighbouring entries of the owner's message list.
 */
package com.zalnenia.ui.banner;

import com.zalnenia.Alaska;
import com.zalnenia.model.display.UserNames;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.groups.GroupMember;
import com.zalnenia.observable.Listener;
import com.zalnenia.ui.ephemeral.MessageContent;

import java.util.List;

final class MessageInfoLoaderTask extends Listener {
    final MessageListAdapter owner;
    final ItemViewHolder holder;

    MessageInfoLoaderTask(MessageListAdapter owner, ItemViewHolder holder) {
        super();
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    protected final Object compute() {
        boolean groupedWithNext = false;
        String messageId = this.holder.title;
        GroupMember member = Alaska.getGroupManager().getGroupMember(messageId, this.owner.conversationUri);
        GroupContact details = Alaska.getGroupManager().getContact(member.userUri);
        com.google.common.base.Optional participants = UserNames.getProfile(details);
        int size = ((List)this.owner.messages.get()).size();
        // The previous entry is checked only for a position past index 0 inside a non-empty list;
        // at position 0 the flag is false.
        boolean groupedWithPrevious = this.holder.position > 0 && !((List)this.owner.messages.get()).isEmpty() && size > this.holder.position?MessageListAdapter.isRepeatedMessage(member, ((GroupMember)((List)this.owner.messages.get()).get(this.holder.position - 1))):false;
        // The last row has no next entry: with 5 messages, position 4 leaves groupedWithNext
        // false.
        if(this.holder.position < size - 1) {
            groupedWithNext = MessageListAdapter.isRepeatedMessage(member, ((GroupMember)((List)this.owner.messages.get()).get(this.holder.position + 1)));
        }

        return new MessageContent(member, groupedWithPrevious, groupedWithNext, details, participants);
    }
}
