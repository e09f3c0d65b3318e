package com.zalnenia.ui;

import android.content.Context;

import com.zalnenia.payment.model.StickerPackItem;

/**
 * A store grid tile for a sticker pack: its icon and name.
 */
public class StickerItemView extends StoreItemView {
    public StickerItemView(Context context) {
        super(context);
    }

    public void setStickerPack(StickerPackItem pack) {
        show(pack.name, pack.iconUrl);
    }
}
