/*
 * Shows a sticker bubble with empty body text. The picture view always shows the sticker whose id
 * sits under "stickerId" in the message data, loaded through StickerMessageIndicator.showSticker.
 * The holder keeps the last bound message, so the tap listener set once in createView reports the
 * message now on screen.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.View;

import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.util.image.ImageWorker;

/**
 * A sticker, its image (from the pack that holds it, once read) loaded through the thumbnail
 * loader, else the placeholder; a tap goes to the reaction listener.
 */
public final class StickerMessageHolder extends BubbleHolder {
    private final ImageWorker thumbnailLoader;
    private final ReactionListener reactionListener;
    /**
     * Replaced on every bindMessage as the row is reused. The tap listener reads this field rather
     * than capturing a message.
     */
    private Message2 message;

    public StickerMessageHolder(Context context, boolean incoming, BbmdsModel store, ImageWorker thumbnailLoader,
            ReactionListener reactionListener, StyleSet settings) {
        super(context, store, null, null);
        this.thumbnailLoader = thumbnailLoader;
        this.reactionListener = reactionListener;
    }

    @Override
    public View createView(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
        View view = super.createView(inflater, parent);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no reaction listener, taps on the sticker do nothing.
                if (reactionListener != null) {
                    reactionListener.onStickerClicked(message);
                }
            }
        });
        return view;
    }

    @Override
    public void bindMessage(MessageItem item, boolean groupStart) {
        super.bindMessage(item, groupStart);
        message = item.message;
        pictureView.setVisibility(View.VISIBLE);
        // A missing "stickerId" gives an empty id, which showSticker passes to
        // StickerPackDetails.imageOf like any other.
        StickerMessageIndicator.showSticker(thumbnailLoader, message.data.optString("stickerId"), pictureView);
    }

    @Override
    CharSequence bodyText(Message2 message) {
        return "";
    }
}
