/*
 * Receives the sticker pack list, which is empty on error paths and null when the body reads as
 * null.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.payment.model.StickerPackItem;

import java.util.List;

public interface StickersListener {
    void onStickersLoaded(List<StickerPackItem> list);
}
