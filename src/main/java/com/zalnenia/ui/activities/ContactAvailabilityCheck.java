/*
 * Waits until the sender of the given message is known, then opens that sender's profile. check()
 * returns false only while the contact's exists state is MAYBE.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.data.Contact2;
import com.zalnenia.data.Message2;
import com.zalnenia.observable.Precondition;
import com.zalnenia.util.Navigator;
import com.zalnenia.util.TriState;

final class ContactAvailabilityCheck implements Precondition {
    final Message2 conversation;
    final ConversationHelper owner;

    ContactAvailabilityCheck(ConversationHelper conversationHelper, Message2 message) {
        this.owner = conversationHelper;
        this.conversation = message;
    }

    @Override
    public final boolean check() {
        Contact2 contact = this.owner.activity.messagingService.getContact(this.conversation.senderUri);
        // Any settled state other than MAYBE opens the profile, including a contact whose exists
        // state is not YES.
        if (contact.exists == TriState.MAYBE) {
            return false;
        }
        String conversationUri = this.owner.activity.conversationUri;
        Navigator.openProfile(this.owner.activity, contact.uri, false);
        return true;
    }
}
