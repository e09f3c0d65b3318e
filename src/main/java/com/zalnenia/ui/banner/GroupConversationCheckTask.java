package com.zalnenia.ui.banner;

import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.activities.GroupConversationActivity;

final class GroupConversationCheckTask extends Monitor {
    final MessageListAdapter owner;

    GroupConversationCheckTask(MessageListAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final boolean check() {
        boolean done;
        // Returns false while messages are pending; otherwise it scrolls a group conversation to its
        // last message and returns true.
        if(this.owner.messages.isPending()) {
            done = false;
        }
        else {
            if((this.owner.activity instanceof GroupConversationActivity)) {
                ((GroupConversationActivity)this.owner.activity).scrollToLastMessage();
            }

            done = true;
        }

        return done;
    }
}
