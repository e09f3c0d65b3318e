/*
 * Builds the Updates list from channel updates, a blank FeedItem when the service status is
 * STATUS_DISABLED, and sponsored posts when ads are enabled. It does this only for a session with
 * both a user id and a device id. A true result from addChannelUpdates or addSponsoredPosts makes
 * allowLoad true, and the list is then returned empty; otherwise it is sorted by the fragment's
 * dateComparator.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.util.FeedItem;
import com.zalnenia.util.ServiceStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link com.zalnenia.data.loader.AsyncLoader} for the list of {@link FeedItem} in the Updates list.
 */
final class UpdatesListLoader extends AsyncLoader<FeedItem> {
    final UpdatesFragment updatesFragment;

    @Override
    protected final List<FeedItem> load() {
        final String userId = Alaska.getSession().user.getUserId();
        final String deviceId = Alaska.getSession().user.getDeviceId();

        final List<FeedItem> feedItems;
        if (!userId.isEmpty() && !deviceId.isEmpty()) {
            feedItems = new ArrayList<>();
            // Channel updates are always requested first, and a true result here skips
            // addSponsoredPosts below.
            boolean allowLoad = UpdatesFragment.addChannelUpdates(feedItems);
            if(Alaska.getBbmdsModel().getStatusState() == ServiceStatus.STATUS_DISABLED){
                feedItems.add(new FeedItem());
            }

            boolean adsEnabled = false;
            // A missing value in the adsEnabled flag counts as false.
            if(Alaska.getAdsModel().getGlobal("adsEnabled").json.optBoolean("value",false)){
                adsEnabled = true;
            }
            if(adsEnabled && !allowLoad){
                allowLoad = UpdatesFragment.addSponsoredPosts(feedItems);
            }
            if (allowLoad) {
                feedItems.clear();
            } else {
                Collections.sort(feedItems, updatesFragment.dateComparator);
            }
        } else {
            feedItems = new ArrayList<>();
        }
        return feedItems;
    }

    UpdatesListLoader(final UpdatesFragment updatesFragment) {
        this.updatesFragment = updatesFragment;
    }
}
