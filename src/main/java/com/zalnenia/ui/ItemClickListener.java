package com.zalnenia.ui;

import android.view.MenuItem;

/**
 * The host callbacks of MultiSelectController.
 */
public interface ItemClickListener<T> {
    /** A tap outside selection mode. */
    void onItemClick(T item);

    /** A long press; true lets the item start a multi-selection. */
    boolean onItemLongClick(T item);

    /** An item of the contextual action bar. */
    boolean onActionItemClicked(MenuItem item);
}
