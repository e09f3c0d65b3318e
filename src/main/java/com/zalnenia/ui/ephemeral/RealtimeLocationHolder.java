/*
 * Shows whether a sender's live-location sharing is on or off: bodyText reads the message's extra
 * from the store and formats the sender's name into one of two strings.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageExtra;
import com.zalnenia.ui.activities.TouchState;

/** Who shares their live location, and whether the sharing still goes on. */
public final class RealtimeLocationHolder extends BubbleHolder {
    public RealtimeLocationHolder(Context context, BbmdsModel store, StyleSet settings, TouchState styles) {
        super(context, store, styles, null);
    }

    @Override
    CharSequence bodyText(Message2 message) {
        MessageExtra extra = store.getMessageExtra(message.extraId);
        // optBoolean gives false when "active" is absent, so an extra without the flag reads as
        // sharing off.
        return context.getString(extra.data.optBoolean("active") ? R.string.conversation_live_location_on
                : R.string.conversation_live_location_off, senderName(message));
    }
}
