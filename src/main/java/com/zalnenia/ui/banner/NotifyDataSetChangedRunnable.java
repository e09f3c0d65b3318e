/*
 * Runnable for the adapter's handler that clears pendingRefresh and then tells the list that the
 * data changed.
 */
package com.zalnenia.ui.banner;

final class NotifyDataSetChangedRunnable implements Runnable {
    final MessageListAdapter adapter;

    NotifyDataSetChangedRunnable(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.pendingRefresh = false;
        this.adapter.notifyDataSetChanged();
    }
}
