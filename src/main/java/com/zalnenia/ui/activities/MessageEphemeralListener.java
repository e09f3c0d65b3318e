package com.zalnenia.ui.activities;

import android.content.Intent;
import com.zalnenia.ui.ephemeral.StickerListener;

/** A tap on a sticker in the chat opens its pack. */
final class MessageEphemeralListener implements StickerListener {
    private final GroupConversationActivity activity;

    MessageEphemeralListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerClicked(String stickerId) {
        activity.startActivity(new Intent(activity, StickerDetailsActivity.class).putExtra("pack_id", stickerId));
    }
}
