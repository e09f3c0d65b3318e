/*
 * Handles long presses on the main updates list, reading the row from channelState. A sponsored
 * post shows its ad options, the all-channels promotion is left unhandled, and any other item
 * starts an ItemActionTask.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.ads.Ad;
import com.zalnenia.ads.AdRequests;
import com.zalnenia.util.FeedItem;
import com.zalnenia.util.FeedItemType;
import com.zalnenia.util.ItemActionTask;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final UpdatesFragment fragment;

    ItemLongClickListener(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Perform an action on the update which was long clicked.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemLayout, int position, long id) {
        final FeedItem item = (FeedItem) fragment.channelState.getItem(position);
        
        if (item.type == FeedItemType.SPONSOREDPOST) {
        	AdRequests.showAdOptions((Ad) item.data, fragment.activity);
        } else if (item.type == FeedItemType.CHANNELPROMOTIONALL) {
        	// Returning false tells AdapterView the long press was not consumed.
        	return false;
        } else {
        	// While a task is active the press is ignored but still consumed, and selectedItem
        	// keeps the earlier item.
        	if (fragment.itemActionTask == null || !fragment.itemActionTask.active) {
        		fragment.selectedItem = item;
        		fragment.itemActionTask = new ItemActionTask(fragment.context, fragment.activity, fragment, fragment.selectedItem);
        		fragment.itemActionTask.start();
        	}
        }
        return true;
    }
}
