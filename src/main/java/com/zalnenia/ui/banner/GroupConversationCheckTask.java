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
    protected final boolean performCheck() {
        boolean done;
        // Returns false while messages are ready; otherwise it scrolls a group conversation to its
        // last message and returns true.
        if(this.owner.messages.isReady()) {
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
