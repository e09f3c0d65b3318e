package com.zalnenia.ui.ephemeral;

/** Told when a sticker in a group chat is tapped. */
public interface StickerListener {
    void onStickerClicked(String stickerId);
}
