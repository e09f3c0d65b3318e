package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.util.DateFormatter;

/**
 * The base of the chat bubbles that are layout roots: the sender and the time.
 */
public class MessageBubbleView extends LinearLayout {
    public MessageBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    TextView text(int id) {
        return (TextView) findViewById(id);
    }

    public void setSenderText(String sender) {
        text(R.id.message_sender).setText(sender);
    }

    /** The time of a message, in seconds. */
    public void setDateText(long timestamp) {
        text(R.id.message_date).setText(DateFormatter.formatTimestamp(getContext(), timestamp));
    }
}
