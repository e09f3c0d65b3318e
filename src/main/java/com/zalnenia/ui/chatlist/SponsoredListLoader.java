/*
 * Builds the combined Updates list from contact updates, app groups, channel updates, a promotion
 * item and sponsored posts. allowLoad becomes true when any source is still pending or reports
 * true. Once it is true, the channel and sponsored sources are skipped, and the list is returned
 * empty instead of sorted. Without a user id and a device id, the list is empty.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.model.AppDetails;
import com.zalnenia.model.AppEntry;
import com.zalnenia.groups.AppGroup;
import com.zalnenia.observable.Result;
import com.zalnenia.util.FeedItem;
import com.zalnenia.util.ServiceStatus;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link AsyncLoader} for the list of {@link FeedItem} in the Updates list.
 */
final class SponsoredListLoader extends AsyncLoader<FeedItem> {
    final UpdatesFragment updatesFragment;

    @Override
    protected final List<FeedItem> load() {
        final String userId = Alaska.getSession().user.getUserId();
        final String deviceId = Alaska.getSession().user.getDeviceId();

        final List<FeedItem> feedItems;
        if (!userId.isEmpty() && !deviceId.isEmpty()) {
            feedItems = new ArrayList<>();

            boolean allowLoad = UpdatesFragment.addContactUpdates(feedItems);
            final Result appsResult = Alaska.getSession().appStore.getApps();
            // A pending app list sets allowLoad, which in the end empties the whole list.
            if (appsResult.isPending()) {
                allowLoad = true;
            } else {
                for (final AppEntry app : (List<AppEntry>) appsResult.get()) {
                    // Hidden apps contribute no groups.
                    if (app.hidden) {
                        continue;
                    }
                    final String appId = app.appId;
                    final Result groupsResult = Alaska.getSession().appStore.getGroups(appId);
                    // Pending groups for one app set allowLoad, but the remaining apps are still
                    // scanned.
                    if (groupsResult.isPending()) {
                        allowLoad = true;
                        continue;
                    }
                    for (int i = 0; i < ((List) groupsResult.get()).size(); i++) {
                        final AppGroup group = (AppGroup) ((List) groupsResult.get()).get(i);
                        final AppDetails groupApp = Alaska.getSession().appStore.getAppDetails(group.appId);
                        // An unresolved ownership sets allowLoad. Groups whose app developer
                        // equals the user id, ignoring case, are left out.
                        if (groupApp.ownership == TriState.MAYBE) {
                            allowLoad = true;
                        } else if (!userId.equalsIgnoreCase(groupApp.developer)) {
                            feedItems.add(new FeedItem(group, appId));
                        }

                    }
                }
            }
            final ServiceStatus status = Alaska.getBbmdsModel().getStatusState();
            if(status == ServiceStatus.STATUS_ENABLED){
                // addChannelUpdates runs only when the status is enabled and nothing has set
                // allowLoad yet; the && keeps it from being called otherwise.
                if(!allowLoad && UpdatesFragment.addChannelUpdates(feedItems)){
                    allowLoad = true;
                }
            }
            // The promotion item carries the three-day stamp and is added only when the status is
            // disabled and a promotion is active.
            if(status == ServiceStatus.STATUS_DISABLED && Alaska.getPromotions().isPromotionActive()){
                feedItems.add(new FeedItem(Alaska.getPromotions().getThreeDaysStamp()));
            }
            boolean adsEnabled = false;
            if(Alaska.getAdsModel().getGlobal("adsEnabled").json.optBoolean("value",false)){
                adsEnabled = true;
            }
            // addSponsoredPosts is likewise called only while allowLoad is false, and its result
            // becomes allowLoad.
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

    SponsoredListLoader(final UpdatesFragment updatesFragment) {
        this.updatesFragment = updatesFragment;
    }
}
