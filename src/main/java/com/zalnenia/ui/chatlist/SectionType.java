/*
 * Kinds of grid section, used as section keys and GridItemKey types.
 */
package com.zalnenia.ui.chatlist;

enum SectionType {
    FEATURED_CAROUSEL,
    STICKER_PACK,
    APP
}
