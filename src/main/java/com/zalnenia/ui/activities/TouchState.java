package com.zalnenia.ui.activities;

import com.zalnenia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The bubble styles of one message list: the plain incoming and outgoing bubbles, and a colour
 * per sender, given in turn from a small palette and kept for that sender.
 */
public final class TouchState {
    private static final BubbleStyle OUTGOING = new BubbleStyle(R.drawable.bubble_out_both, R.drawable.bubble_out_neither,
            R.drawable.bubble_out_below, R.drawable.bubble_out_above);
    private static final BubbleStyle INCOMING = new BubbleStyle(R.drawable.bubble_in_both, R.drawable.bubble_in_neither,
            R.drawable.bubble_in_below, R.drawable.bubble_in_above);
    private static final BubbleStyle ALTERNATE = new BubbleStyle(R.drawable.bubble_alt_both, R.drawable.bubble_alt_neither,
            R.drawable.bubble_alt_below, R.drawable.bubble_alt_above);
    private static final BubbleStyle[] PALETTE = {OUTGOING, ALTERNATE};

    private final Map<String, BubbleStyle> bySender = new HashMap<>();

    public BubbleStyle forSender(String senderId) {
        BubbleStyle style = bySender.get(senderId);
        if (style == null) {
            style = PALETTE[bySender.size() % PALETTE.length];
            bySender.put(senderId, style);
        }
        return style;
    }

    public static BubbleStyle defaultOutgoing() {
        return OUTGOING;
    }

    public static BubbleStyle defaultIncoming() {
        return INCOMING;
    }
}
