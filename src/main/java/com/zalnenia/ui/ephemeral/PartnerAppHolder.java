package com.zalnenia.ui.ephemeral;

import android.content.Context;

import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageExtra;
import com.zalnenia.ui.activities.TouchState;

/** Content sent from a partner app: its title and text from the message's extra. */
public final class PartnerAppHolder extends BubbleHolder {
    public PartnerAppHolder(Context context, BbmdsModel store, TouchState styles) {
        super(context, store, styles, null);
    }

    @Override
    CharSequence bodyText(Message2 message) {
        MessageExtra extra = store.getMessageExtra(message.extraId);
        return extra.data.optString("title") + "\n" + extra.data.optString("text", message.text);
    }
}
