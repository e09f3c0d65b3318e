package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.DeliveryState;
import com.zalnenia.data.Message2;

/**
 * The delivery-status label of a message, which StyleSet.drawableFor turns into its icon: read or
 * unread for a received message, the delivery state for a sent one ("r" once read).
 */
public final class StatusLabels {
    private StatusLabels() {
    }

    public static String get(boolean groupStart, Message2 message) {
        if (message.incoming) {
            return message.deliveryState == DeliveryState.Read ? "message_icon_read" : "message_icon_unread";
        }
        switch (message.deliveryState) {
            case Pending: return "message_icon_pending";
            case Sending: return "message_icon_sending";
            case Sent: return "message_icon_sent";
            case Failed: return "message_icon_fail";
            case Read: return "message_icon_r";
            default: return "message_icon_delivered";
        }
    }
}
