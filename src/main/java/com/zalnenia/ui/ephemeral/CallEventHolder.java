/*
 * A bubble row whose body is the store's formatted message text for the call event. It passes no
 * TouchState, so it always gets the plain incoming or outgoing background.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.View;

import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.data.format.ChatTextFormat;

/** A call-log row (missed, ended or declined call) with its time. */
public final class CallEventHolder extends BubbleHolder {
    public CallEventHolder(Context context, View.OnTouchListener touch, BbmdsModel store) {
        super(context, store, null, touch);
    }

    @Override
    CharSequence bodyText(Message2 message) {
        return ChatTextFormat.getMessageText(context, store, message);
    }
}
