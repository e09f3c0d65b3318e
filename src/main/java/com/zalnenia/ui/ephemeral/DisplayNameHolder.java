/*
 * A bubble row whose body is built from the message's extra: the extra's kind chooses the sentence
 * and the extra's value fills it in.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.ContentKind;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageExtra;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.ui.activities.TouchState;

/**
 * A notice that the chat member changed display name, status message, what they listen to or
 * their picture; the new value is in the message's extra.
 */
public final class DisplayNameHolder extends BubbleHolder {
    private final String memberUri;

    public DisplayNameHolder(Context context, boolean incoming, BbmdsModel store, StyleSet settings, TouchState styles,
            View.OnTouchListener touch, String memberUri, boolean showAvatars) {
        super(context, store, styles, touch);
        this.memberUri = memberUri;
    }

    @Override
    CharSequence bodyText(Message2 message) {
        MessageExtra extra = store.getMessageExtra(message.extraId);
        // An incoming notice names the member given at construction; an outgoing one names the
        // message's sender.
        String name = ChatTextFormat.getDisplayName(store.getUser(message.incoming ? memberUri : message.senderUri));
        // optString gives an empty string when the extra has no value, so the placeholder is then
        // filled with nothing.
        String value = extra.data.optString("value");
        if (extra.kind == ContentKind.DisplayName) {
            return context.getString(R.string.conversation_changed_name, name, value);
        } else if (extra.kind == ContentKind.PersonalMessage) {
            return context.getString(R.string.conversation_changed_status, name, value);
        } else if (extra.kind == ContentKind.NowPlayingMessage) {
            return context.getString(R.string.conversation_now_playing, name, value);
        }
        // Every kind other than the three above, not only picture changes, falls through to the
        // changed-avatar sentence, which takes just the name.
        return context.getString(R.string.conversation_changed_avatar, name);
    }
}
