/*
 * Binds a text, ping or broadcast bubble on top of the base bubble holder. After the base binding,
 * it shows the sender's avatar when avatars are on and the row is incoming, and colours the body
 * by message type; a failed plain message gets the failed colour. For incoming messages the sender
 * name becomes the channel's name while the loader holds a real channel, and a ping's body is a
 * fixed string rather than formatted text.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Channel;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageState;
import com.zalnenia.data.MessageType;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.observable.Listener;
import com.zalnenia.ui.activities.TouchState;

/**
 * A text, ping or broadcast bubble. In a channel chat the received messages are the channel's,
 * and carry its name.
 */
public final class TextMessageHolder extends BubbleHolder {
    private final boolean incoming;
    private final StyleSet settings;
    private final boolean showAvatars;
    private final Listener<Channel> infoLoader;

    public TextMessageHolder(Context context, boolean incoming, BbmdsModel store, StyleSet settings, TouchState styles,
            View.OnTouchListener touch, boolean showAvatars, Listener<Channel> infoLoader) {
        super(context, store, styles, touch);
        this.incoming = incoming;
        this.settings = settings;
        this.showAvatars = showAvatars;
        this.infoLoader = infoLoader;
    }

    @Override
    public void bindMessage(MessageItem item, boolean groupStart) {
        super.bindMessage(item, groupStart);
        Message2 message = item.message;
        boolean avatar = showAvatars && incoming;
        // Visibility is set on every bind, so a reused row drops an avatar it showed for an
        // earlier message.
        avatarView.setVisibility(avatar ? View.VISIBLE : View.GONE);
        if (avatar) {
            avatarView.setObservableImage(store.getAvatarFor(store.getUser(message.senderUri)));
        }
        if (message.type == MessageType.Ping) {
            bodyView.setTextColor(settings.textColorPing);
        } else if (message.type == MessageType.Broadcast) {
            bodyView.setTextColor(settings.textColorBroadcast);
        } else {
            bodyView.setTextColor(message.messageState == MessageState.Failed ? settings.textColorFailed : settings.textColorNormal);
        }
    }

    @Override
    String senderName(Message2 message) {
        Channel channel = infoLoader.get();
        // The loader's value is compared by reference with MessageAdapter.EMPTY_MESSAGE. Until a
        // channel is loaded, and for outgoing messages, the base sender name is used.
        return channel != MessageAdapter.EMPTY_MESSAGE && message.incoming ? channel.name : super.senderName(message);
    }

    @Override
    CharSequence bodyText(Message2 message) {
        return message.type == MessageType.Ping ? context.getString(R.string.conversation_ping)
                : ChatTextFormat.getMessageText(context, store, message);
    }
}
