package com.zalnenia.lifecycle;

/**
 * Where a sticker pack's page was opened from.
 */
public enum StickerViewSource {
    Store,
    StoreHomePage,
    Link,
    FullSticker
}
