/*
 * Handles long clicks on Updates rows according to the type of the item at that position in
 * sponsoredState. Sponsored posts open the ad options, and channel promotions are left unconsumed
 * by returning false. Every other item starts an ItemActionTask for it, stored with the item in
 * the fragment, unless a task is still active; the click is consumed either way.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.ads.Ad;
import com.zalnenia.ads.AdRequests;
import com.zalnenia.util.FeedItem;
import com.zalnenia.util.FeedItemType;
import com.zalnenia.util.ItemActionTask;

/**
 * {@link AdapterView.OnItemLongClickListener} to handle long clicks on the Updates list.
 */
final class UpdatesItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final UpdatesFragment updatesFragment;

    UpdatesItemLongClickListener(final UpdatesFragment updatesFragment) {
        this.updatesFragment = updatesFragment;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
        final FeedItem update = (FeedItem) updatesFragment.sponsoredState.getItem(pos);

        if(update.type == FeedItemType.SPONSOREDPOST){
            AdRequests.showAdOptions((Ad) update.data, updatesFragment.activity);
            return true;
        }else if(update.type == FeedItemType.CHANNELPROMOTION){
            return false;
        }else {
            // While a task is active, the long click is consumed without starting another task or
            // replacing pendingUpdate.
            if (((updatesFragment.itemActionTask == null) || !updatesFragment.itemActionTask.active))
            {
                updatesFragment.pendingUpdate = update;

                updatesFragment.itemActionTask = new ItemActionTask(updatesFragment.context, updatesFragment.activity,
                        updatesFragment, updatesFragment.pendingUpdate);
                updatesFragment.itemActionTask.start();
            }
            return true;
        }
    }
}
