/*
 * A base row holder. createView inflates the shared layout and caches its child views, and
 * bindMessage then fills them for each message, so createView must run first on an instance.
 * Subclasses supply only bodyText and may reuse senderName, which looks the sender up in the
 * store. bindMessage sets the sender, date, status and body on every call, so a reused row never
 * keeps the previous message's values in them.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.util.DateFormatter;

/**
 * The common part of the message rows that show one bubble (list_item_message_text): sender,
 * time, delivery icon and body text. Each row type gives its body text.
 */
abstract class BubbleHolder implements MessageHolder {
    final Context context;
    final BbmdsModel store;
    final TouchState styles;
    final View.OnTouchListener touchListener;
    View rootView;
    TextView senderView;
    TextView dateView;
    ImageView statusView;
    TextView bodyView;
    ObservingImageView avatarView;
    ImageView pictureView;

    BubbleHolder(Context context, BbmdsModel store, TouchState styles, View.OnTouchListener touchListener) {
        this.context = context;
        // A null store falls back to the app-wide model, so subclasses may pass null.
        this.store = store != null ? store : com.zalnenia.Alaska.getBbmdsModel();
        this.styles = styles;
        this.touchListener = touchListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.list_item_message_text, parent, false);
        senderView = (TextView) rootView.findViewById(R.id.message_sender);
        dateView = (TextView) rootView.findViewById(R.id.message_date);
        statusView = (ImageView) rootView.findViewById(R.id.message_status);
        bodyView = (TextView) rootView.findViewById(R.id.message_body);
        avatarView = (ObservingImageView) rootView.findViewById(R.id.message_photo);
        pictureView = (ImageView) rootView.findViewById(R.id.message_picture);
        // Only the body text gets the touch listener; touches elsewhere on the row do not reach
        // it.
        bodyView.setOnTouchListener(touchListener);
        return rootView;
    }

    @Override
    public void bindMessage(MessageItem item, boolean groupStart) {
        Message2 message = item.message;
        // Without a TouchState, the row gets a plain incoming or outgoing bubble instead of the
        // grouped backgrounds.
        if (styles != null) {
            BubbleBackgrounds.applyBubbleBackground(rootView, styles, item, groupStart);
        } else {
            rootView.setBackgroundResource(message.incoming ? R.drawable.chat_bubble_incoming : R.drawable.chat_bubble_outgoing);
        }
        senderView.setText(senderName(message));
        // A timestamp of zero or below clears the date instead of formatting it, so a reused row
        // drops the old date.
        if (message.timestamp > 0) {
            dateView.setText(DateFormatter.formatTimestamp(context, message.timestamp));
        } else {
            dateView.setText("");
        }
        String label = StatusLabels.get(groupStart, message);
        statusView.setImageDrawable(StyleSet.drawableFor(label));
        // The label is also kept as the view's tag, so it can be read back from the view itself.
        statusView.setTag(label);
        // Incoming messages hide the delivery icon, although its drawable and tag are still set.
        statusView.setVisibility(message.incoming ? View.GONE : View.VISIBLE);
        bodyView.setText(bodyText(message));
    }

    String senderName(Message2 message) {
        return ChatTextFormat.getDisplayName(store.getUser(message.senderUri));
    }

    abstract CharSequence bodyText(Message2 message);
}
