package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;

/** Told when a sticker message in the chat is tapped. */
public interface ReactionListener {
    void onStickerClicked(Message2 message);
}
