/*
 * Updates the passphrase popup with the key verification of the message's contact, once that
 * verification's status is no longer MAYBE.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.data.KeyVerification;
import com.zalnenia.data.Message2;
import com.zalnenia.observable.Precondition;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.TriState;

final class LoadedMessageCheck implements Precondition {
    final Message2 message;
    final ConversationEventListener owner;

    LoadedMessageCheck(ConversationEventListener conversationEventListener, Message2 message) {
        this.owner = conversationEventListener;
        this.message = message;
    }

    @Override
    public final boolean check() {
        // The verification is looked up by the message's contactId on each check, so a later check
        // sees a status that has since settled.
        KeyVerification keyVerification = ContactPolicy.getKeyVerification(this.message.contactId);
        if (keyVerification.status == TriState.MAYBE) {
            return false;
        }
        this.owner.activity.updatePassphrasePopup(keyVerification);
        return true;
    }
}
