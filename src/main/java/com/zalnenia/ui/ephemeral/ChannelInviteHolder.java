package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.ui.activities.TouchState;

/** An invitation to a channel; a tap on it starts joining, reported to the progress listener. */
public final class ChannelInviteHolder extends BubbleHolder {
    private final ItemProgressListener progressListener;
    private Message2 message;

    public ChannelInviteHolder(Context context, BbmdsModel store, TouchState styles, ItemProgressListener progressListener,
            View.OnTouchListener touch, StyleSet settings) {
        super(context, store, styles, touch);
        this.progressListener = progressListener;
    }

    @Override
    public View createView(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
        View view = super.createView(inflater, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressListener.onItemStarted(message);
            }
        });
        return view;
    }

    @Override
    CharSequence bodyText(Message2 message) {
        this.message = message;
        return context.getString(R.string.conversation_channel_invite, senderName(message),
                store.getChannel(message.data.optString("channelUri")).name);
    }
}
