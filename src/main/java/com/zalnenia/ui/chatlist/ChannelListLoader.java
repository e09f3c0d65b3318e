/*
 * Loads the Updates list from contact updates only, for a session with both a user id and a device
 * id. A true result from addContactUpdates empties the list; otherwise the items are sorted by the
 * fragment's dateComparator. Without either id, an empty list is returned.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.util.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link AsyncLoader} for the list of {@link FeedItem} in the Updates list.
 */
final class ChannelListLoader extends AsyncLoader<FeedItem> {
    /**
     * Supplies the dateComparator used for sorting.
     */
    final UpdatesFragment updatesFragment;

    @Override
    protected final List<FeedItem> load() {
        final String userId = Alaska.getSession().user.getUserId();
        final String deviceId = Alaska.getSession().user.getDeviceId();

        final List<FeedItem> feedItems;
        if (!userId.isEmpty() && !deviceId.isEmpty()) {
            feedItems = new ArrayList<>();

            if (UpdatesFragment.addContactUpdates(feedItems)) {
                feedItems.clear();
            } else {
                Collections.sort(feedItems, updatesFragment.dateComparator);
            }
        } else {
            feedItems = new ArrayList<>();
        }
        return feedItems;
    }

    ChannelListLoader(final UpdatesFragment updatesFragment) {
        this.updatesFragment = updatesFragment;
    }
}
