/*
 * Binds a chat message into a single merged bubble with a status icon. createView inflates the
 * layout and keeps the status image and body view; bindMessage then applies the bubble background,
 * the status icon and its tag, the status margin and the body text and color. Margins come from
 * StyleSet when the status sits on the right, and otherwise from dimensions read once in the
 * constructor.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageState;
import com.zalnenia.data.MessageType;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.util.TriState;

/**
 * A view holder that can bind {@link Message2}s. It displays the message in a single merged bubble, with a delivery status icon.
 */
public final class MergedBubbleHolder implements MessageHolder {

	ImageView statusImage;
    private View bubbleView;

	/**
	 * Selects where the status margin comes from: StyleSet values when true, resource dimensions
	 * when false.
	 */
	private final boolean statusOnRight;
	private final int outgoingStatusMargin;
	private final int incomingStatusMargin;

	private final Context context;
	private final BbmdsModel dataStore;
	private final View.OnTouchListener touchListener;
	private InlineImageTextView bodyText;
    private final TouchState styleProvider;
    private final StyleSet styles;

    public MergedBubbleHolder(Context context, BbmdsModel dataStore, StyleSet styles, TouchState styleProvider, View.OnTouchListener touchListener, boolean statusOnRight) {
		this.context = context;
		this.dataStore = dataStore;
        this.styles = styles;
        this.styleProvider = styleProvider;
		this.touchListener = touchListener;
		this.statusOnRight = statusOnRight;
		// Resolved once here, so bindMessage does no resource lookups for these margins.
		outgoingStatusMargin = context.getResources().getDimensionPixelSize(R.dimen.conversation_chat_bubble_outgoing_status_margin_left);
		incomingStatusMargin = context.getResources().getDimensionPixelSize(R.dimen.conversation_chat_bubble_incoming_status_margin_left);
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.list_item_message_merged, parent, false);
		statusImage = (ImageView) view.findViewById(R.id.message_status);
		bodyText = (InlineImageTextView) view.findViewById(R.id.message_body);
		bodyText.setOnTouchListener(touchListener);
        bubbleView = view;
		return view;
	}

	@Override
	public final void bindMessage(MessageItem contentItem, boolean noCenter) {
        View rootView = bubbleView;

        // The background is applied before the validity check, so even an invalid message gets a
        // bubble.
        BubbleBackgrounds.applyBubbleBackground(rootView, this.styleProvider, contentItem, noCenter);

		Message2 message = contentItem.message;
        
        // An invalid message only logs a warning; the status and body keep whatever an earlier
        // bind set.
        if (message.valid != TriState.YES)
		{
			Logger.warn("MergedBubbleHolder.setMessage: Invoked with nonexistent message, which shouldn't have happened.");
		}
		else
		{
			MessageState dataState = message.messageState;

            if (this.statusImage != null) {
                // The label picks the drawable and is also kept as the view's tag, so the icon
                // shown can be read back from the view.
                String statusLabel = StatusLabels.get(noCenter, message);
                Drawable drawable = StyleSet.drawableFor(statusLabel);

                statusImage.setImageDrawable(drawable);
                statusImage.setTag(statusLabel);

                // Recalled messages keep the status icon's space but hide it; visibility is set
                // only when it changes.
                int visibility =  MessageState.Recalled == dataState ? View.INVISIBLE : View.VISIBLE;
                if (visibility != statusImage.getVisibility()) {
                    statusImage.setVisibility(visibility);
                }
            }
			
			LinearLayout.LayoutParams statusLayout = (LinearLayout.LayoutParams)statusImage.getLayoutParams();

			// Outgoing and incoming messages use different margins, each from the source chosen by
			// statusOnRight.
			if (!message.incoming)
				statusLayout.leftMargin = statusOnRight ? (int)styles.statusMarginOutgoing : outgoingStatusMargin;
			else
				statusLayout.leftMargin = statusOnRight ? (int)styles.statusMarginIncoming : incomingStatusMargin;

			if (null != bodyText)
			{
				// Ping shows a fixed string, and Broadcast shows the raw text. Any other state
				// shows formatted text, in the failed color when Failed, while Unspecified shows
				// the raw text in the failed color.
				if (message.type == MessageType.Ping)
				{
					bodyText.setTextColor(styles.textColorPing);
					bodyText.setText(context.getString(R.string.conversation_ping));
				}
				else if (message.type == MessageType.Broadcast)
				{
					bodyText.setTextColor(styles.textColorBroadcast);
					bodyText.setText(message.text);
				}
				else if (MessageState.Unspecified != dataState)
				{
					bodyText.setTextColor(dataState == MessageState.Failed ? styles.textColorFailed : styles.textColorNormal);
					bodyText.setText(ChatTextFormat.getMessageText(context, dataStore, message));
				}
				else
				{
					// fallback - show it in the error colour anyway
					bodyText.setTextColor(styles.textColorFailed);
					bodyText.setText(message.text);
				}
			}
		}
	}
}
