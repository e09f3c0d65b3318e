/*
 * Identifies one grid entry by its section type together with its item, which is either a sticker
 * pack or an app collection, so entries compare and hash by value.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.payment.model.StickerPackItem;
import com.zalnenia.payment.model.VirtualGoodCollection;

final class GridItemKey {
    final Object value;
    final SectionType type;

    public GridItemKey(SectionType type, StickerPackItem stickerPackItem) {
        this.value = stickerPackItem;
        this.type = type;
    }

    public GridItemKey(SectionType type, VirtualGoodCollection virtualGoodCollection) {
        this.value = virtualGoodCollection;
        this.type = type;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // The type hash plus 31, times 31, then plus the value's hash; with both fields null this
        // gives (0 + 31) * 31 = 961.
        int hashCode = (((this.type == null ? 0 : this.type.hashCode()) + 31) * 31);
        Object obj = this.value;
        if (obj != null) {
            i = obj.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GridItemKey gridItemKey = (GridItemKey) obj;
        // Enum constants are singletons, so an identity check is enough for the type.
        if (this.type != gridItemKey.type) {
            return false;
        }
        if (this.value == null) {
            if (gridItemKey.value != null) {
                return false;
            }
        } else if (!this.value.equals(gridItemKey.value)) {
            return false;
        }
        return true;
    }
}
