/*
 * A bubble row with the plain incoming or outgoing background, whose body is the re-invitation
 * string filled with the sender's display name from the store.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;

/** A row saying the contact sent a contact invitation again. */
public final class ContactInviteHolder extends BubbleHolder {
    public ContactInviteHolder(Context context, BbmdsModel store, View.OnTouchListener touch) {
        super(context, store, null, touch);
    }

    @Override
    CharSequence bodyText(Message2 message) {
        return context.getString(R.string.conversation_contact_reinvite, senderName(message));
    }
}
