/*
 * When update() runs, dispatches an OpenChannelAction to the settings model, cast to
 * ActionDispatcher. The action carries the URI of the first CHANNEL item in the list held by the
 * fragment's sponsoredSource.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.OpenChannelAction;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.FeedItem;
import com.zalnenia.util.FeedItemType;

import java.util.List;

final class ChannelOpenMonitor extends AbstractSystemNotification {
    final UpdatesFragment fragment;
    
    ChannelOpenMonitor(UpdatesFragment fragment) {
        super((byte) 0);
        this.fragment = fragment;
    }
    
    @Override
    protected void update() {
        for (FeedItem item : (List<FeedItem>) fragment.sponsoredSource.get()) {
            if (item.type == FeedItemType.CHANNEL) {
            	((ActionDispatcher) fragment.settings.model).dispatch(new OpenChannelAction(item.getUri()));
                // Returning at the first match means one update dispatches at most one action; a
                // list with no channel item dispatches nothing.
                return;
            }
        }
    }
}
