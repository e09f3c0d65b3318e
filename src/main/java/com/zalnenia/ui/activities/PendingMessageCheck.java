/*
 * Clears the passphrase popup, via updatePassphrasePopup with null, once the key verification for
 * the message's contact is no longer MAYBE.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.data.Message2;
import com.zalnenia.observable.Precondition;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.TriState;

final class PendingMessageCheck implements Precondition {
    final Message2 message;
    final ConversationEventListener owner;

    PendingMessageCheck(ConversationEventListener conversationEventListener, Message2 message) {
        this.owner = conversationEventListener;
        this.message = message;
    }

    @Override
    public final boolean check() {
        // The verification itself is not passed on; it is only read to wait until its status has
        // settled.
        if (ContactPolicy.getKeyVerification(this.message.contactId).status == TriState.MAYBE) {
            return false;
        }
        this.owner.activity.updatePassphrasePopup(null);
        return true;
    }
}
