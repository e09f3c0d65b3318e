package com.zalnenia.ui.activities;

import android.app.Activity;
import android.content.Intent;

import com.zalnenia.network.model.StickerPackDetails;
import com.zalnenia.ui.ephemeral.StickerListener;

/** A tap on a sticker in the chat opens the pack that holds it, once that pack has been read. */
final class MessageEphemeralListener implements StickerListener {
    private final Activity activity;

    MessageEphemeralListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerClicked(String stickerId) {
        StickerPackDetails pack = StickerPackDetails.packOf(stickerId);
        if (pack != null) {
            activity.startActivity(new Intent(activity, StickerDetailsActivity.class).putExtra("pack_id", pack.id));
        }
    }
}
