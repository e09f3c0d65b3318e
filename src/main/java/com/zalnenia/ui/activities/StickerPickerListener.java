/*
 * Sends a picked sticker straight to the group through the group manager's request queue,
 * addressed to the activity's groupConversationUri, then scrolls the chat to its last message.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.ui.EmoticonInputPanel;

/** Sends the picked sticker to the group chat. */
final class StickerPickerListener implements EmoticonInputPanel.StickerListener {
    private final GroupConversationActivity activity;

    StickerPickerListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerPicked(String stickerId) {
        ((ClientRequestQueue) Alaska.getGroupManager()).send(
                GroupJsonBuilder.createSticker(activity.groupConversationUri, stickerId));
        // The scroll happens right after the sticker is queued, without waiting for it to come
        // back.
        activity.scrollToLastMessage();
    }
}
