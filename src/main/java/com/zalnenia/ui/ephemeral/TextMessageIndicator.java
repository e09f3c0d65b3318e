/*
 * Builds a group-chat text row in two steps. createView inflates the outgoing or incoming layout
 * once and keeps its text views; bind, which must come after it, fills them for each message
 * shown. Outgoing rows get the read icon at creation and never show a name, while incoming rows
 * hide the name whenever content.active is set. A touch listener, when given, goes on the text
 * view only.
 */
package com.zalnenia.ui.ephemeral;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.model.display.UserNames;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.util.image.ImageDecoder;

/**
 * A text message of a group chat: the sender's name (not on one's own messages, nor on a message
 * that follows the same sender's), the text, the time and, on one's own, the read mark.
 */
public class TextMessageIndicator implements MessageIndicator {
    private final Activity activity;
    private final boolean outgoing;
    private final View.OnTouchListener touchListener;
    private final int titleColor;
    private final Drawable readIcon;
    /**
     * Set by createView and reused by every later bind on the same row; bind before createView
     * would meet null views.
     */
    private TextView nameView;
    private TextView textView;
    private TextView timeView;

    public TextMessageIndicator(Activity activity, boolean outgoing, TouchState styles, View.OnTouchListener touchListener,
            boolean useNewLayout, ImageDecoder avatars, int titleColor, Drawable readIcon) {
        this.activity = activity;
        this.outgoing = outgoing;
        this.touchListener = touchListener;
        this.titleColor = titleColor;
        this.readIcon = readIcon;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(outgoing ? R.layout.list_item_group_message_out : R.layout.list_item_group_message_in,
                parent, false);
        nameView = (TextView) view.findViewById(R.id.group_message_name);
        textView = (TextView) view.findViewById(R.id.group_message_text);
        timeView = (TextView) view.findViewById(R.id.group_message_time);
        nameView.setTextColor(titleColor);
        if (outgoing) {
            ((ImageView) view.findViewById(R.id.group_message_read)).setImageDrawable(readIcon);
        }
        if (touchListener != null) {
            textView.setOnTouchListener(touchListener);
        }
        return view;
    }

    @Override
    public void bind(MessageContent content) {
        nameView.setText(UserNames.getDisplayName(content.participants, content.attachment));
        // Visibility is set on every bind, so a reused row regains or loses the name as each
        // message needs.
        nameView.setVisibility(outgoing || content.active ? View.GONE : View.VISIBLE);
        textView.setText(content.content.text);
        // The timestamp is scaled from seconds to the milliseconds that format expects, and the
        // 1000L keeps the product a long. For example, 1,700,000,000 becomes 1,700,000,000,000 ms,
        // shown in the device's 12- or 24-hour time format.
        timeView.setText(DateFormat.getTimeFormat(activity).format(content.content.timestamp * 1000L));
    }
}
