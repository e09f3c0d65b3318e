package com.zalnenia.access;

import com.zalnenia.data.observable.base.ObservableItem;

/** The read hook of the observable framework for observable items. */
public final class ItemAccessGuard {
    private ItemAccessGuard() {
    }

    /** Records the item as read by the running monitor, so that its changes run it again. */
    public static void check(ObservableItem item) {
        item.get();
    }
}
