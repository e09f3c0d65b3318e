/*
 * Observer on the adapter's messages. When the list is non-empty it re-selects every tracked
 * ItemViewHolder at its current position, after recomputing the first and last ids, and it always
 * notifies the adapter at the end.
 */
package com.zalnenia.ui.banner;

import java.util.ArrayList;
import java.util.List;

import com.zalnenia.observable.Observer;

final class MessageListObserver implements Observer {
    final MessageListAdapter adapter;

    MessageListObserver(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        this.adapter.updateBoundaryIds();
        if (!((List) this.adapter.messages.get()).isEmpty()) {
            ArrayList<ItemViewHolder> itemHolders = new ArrayList<>();
            // The holders are copied out first, so a change to the set during select does not
            // disturb this loop.
            itemHolders.addAll(this.adapter.itemHolders.items.keySet());
            for (ItemViewHolder holder : itemHolders) {
                holder.select(holder.position);
            }
        }
        this.adapter.notifyDataSetChanged();
    }
}
