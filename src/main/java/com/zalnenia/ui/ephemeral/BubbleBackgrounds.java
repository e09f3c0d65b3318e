/*
 * Chooses chat bubble background drawables for message rows, either from a TouchState style set
 * and the item's hidden and expanded flags, or from fixed no-padding drawables by message
 * direction.
 */
package com.zalnenia.ui.ephemeral;

import android.view.View;

import com.zalnenia.R;
import com.zalnenia.ui.activities.BubbleStyle;
import com.zalnenia.ui.activities.TouchState;

public final class BubbleBackgrounds {
    public static void applyBubbleBackground(View rootView, TouchState styleProvider, MessageItem contentItem, boolean groupStart) {
        // Only outgoing messages that start a group get the sender's own style; other outgoing
        // messages use the default outgoing set, and every incoming message uses the default
        // incoming set.
        BubbleStyle styles = !contentItem.message.incoming
                ? (groupStart
                        ? styleProvider.forSender(contentItem.message.senderUri)
                        : TouchState.defaultOutgoing())
                : TouchState.defaultIncoming();
        boolean hiddenBottom = contentItem.hidden;
        boolean hiddenTop = contentItem.expanded;
        // The four branches cover every combination of the two flags, so exactly one of the
        // style's four drawables is always applied.
        if (hiddenBottom && hiddenTop) {
            rootView.setBackgroundResource(styles.both);
        } else if (!hiddenBottom && !hiddenTop) {
            rootView.setBackgroundResource(styles.neither);
        } else if (!hiddenBottom) {
            rootView.setBackgroundResource(styles.notHidden);
        } else if (!hiddenTop) {
            rootView.setBackgroundResource(styles.notExpanded);
        }
    }

    public static void applyBubbleBackgroundNoPadding(View rootView, MessageItem contentItem) {
        if (contentItem.message.incoming) {
            rootView.setBackgroundResource(R.drawable.chat_bubble_incoming_no_padding);
        } else {
            rootView.setBackgroundResource(R.drawable.chat_bubble_outgoing_no_padding);
        }
    }
}
