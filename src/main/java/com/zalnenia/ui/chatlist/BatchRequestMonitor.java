/*
 * Decides, each time check runs, whether to ask AdRequests for a new batch of ads while the
 * Updates list scrolls. Nothing happens unless all six ad flags have state YES and the invite
 * request is no longer pending. After that, the ads and scroll values inside the flags must both
 * be true and the channel list must be non-empty. With at most unrenderedThrottle unrendered ads
 * left, it scans the channel list from near the last visible row. It requests batchSize ads once
 * it finds twice frequencyThrottle consecutive non-sponsored items. Every path through check
 * returns true.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.ads.Ad;
import com.zalnenia.ads.AdRequests;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.Result;
import com.zalnenia.util.FeatureFlag;
import com.zalnenia.util.FeedItem;
import com.zalnenia.util.FeedItemType;
import com.zalnenia.util.TriState;

import java.util.List;

/**
 * Check whether there are enough {@link Ad}s to be rendered in the ListView.
 * If not make a batch request of Ads.
 */
final class BatchRequestMonitor extends Monitor {
    final UpdatesFragment updatesFragment;

    BatchRequestMonitor(final UpdatesFragment updatesFragment) {
        this.updatesFragment = updatesFragment;
    }

    @Override
    protected boolean check() {
        final FeatureFlag adsEnabledFlag = Alaska.getAdsModel().getGlobal("adsEnabled");
        final FeatureFlag scrollEnabledFlag = Alaska.getAdsModel().getGlobal("scrollEnabled");
        final FeatureFlag batchSizeFlag = Alaska.getAdsModel().getGlobal("scrollBatchSize");
        final FeatureFlag frequencyThrottleFlag = Alaska.getAdsModel().getGlobal("scrollFrequency");
        final FeatureFlag unrenderedThrottleFlag = Alaska.getAdsModel().getGlobal("scrollUnrenderedFetchThreshold");
        final FeatureFlag openSpaceThrottleFlag = Alaska.getAdsModel().getGlobal("scrollOpenSpaceFetchThreshold");
        Result adsResult = Alaska.getAdsModel().getInviteRequest();
        // Each flag's json value is read below only after its state is YES, so the optInt defaults
        // of 0 apply only when a resolved flag lacks a value.
        if(adsEnabledFlag.state != TriState.YES
                || adsResult.isPending()
                || scrollEnabledFlag.state != TriState.YES
                || batchSizeFlag.state!=TriState.YES
                || frequencyThrottleFlag.state!=TriState.YES
                || unrenderedThrottleFlag.state!=TriState.YES
                || openSpaceThrottleFlag.state!=TriState.YES){
            return true;
        }
        Logger.debug("Scrollnig mBatchRequestMonitor running");
        final boolean adsEnabled = adsEnabledFlag.json.optBoolean("value",false);
        final boolean scrollEnabled = scrollEnabledFlag.json.optBoolean("value",false);
        final int batchSize = batchSizeFlag.json.optInt("value",0);
        final int frequencyThrottle = frequencyThrottleFlag.json.optInt("value",0);
        final int openSpaceThrottle = openSpaceThrottleFlag.json.optInt("value",0);
        final int unrenderedThrottle = unrenderedThrottleFlag.json.optInt("value",0);



        // An empty channel list skips the scan, because listSize must be positive.
        final List<FeedItem> channelItems = (List<FeedItem>) updatesFragment.channelSource.get();

        final int listSize = channelItems.size();
        if (adsEnabled
                && scrollEnabled
                && listSize > 0
                ) {
            final List<Ad> ads = AdRequests.getUnrenderedAds((List<Ad>) adsResult.get());

            Logger.debug("Scrolling mBatchRequestMonitor ready to insert ad size is "+ ads.size());

            // Example: with unrenderedThrottle 2, holding 3 unrendered ads skips the scan, while 2
            // or fewer allows it.
            if(ads.size() <= unrenderedThrottle){
                int curPos = updatesFragment.listView.getLastVisiblePosition();

                //The PositionInList = curPos + 1
                int checkingPositionInList = curPos + 1 - frequencyThrottle;
                //The checking start position in list should not be negative
                if(checkingPositionInList < 0 ){
                    // start from the beginning of the list
                    checkingPositionInList = 0;
                }
                Logger.debug("Scrolling BatchRequestMonitor checking from "+ checkingPositionInList);
                // Example: last visible position 9 and frequencyThrottle 3 give a start of 9 + 1 -
                // 3 = 7; a start below 0 is raised to 0.
                final int checkingStartPosition = checkingPositionInList;

                int numberOfValidSpace = 0;
                // The scan covers start through start + openSpaceThrottle + frequencyThrottle and
                // stops at the list end. Example: start 7, openSpaceThrottle 4 and
                // frequencyThrottle 3 scan positions 7 to 14.
                while ( checkingPositionInList >= 0
                        && checkingPositionInList < listSize
                        && checkingPositionInList <= checkingStartPosition + openSpaceThrottle + frequencyThrottle
                        ){
                    Logger.debug("Scrolling BatchRequestMonitor checking at "+ checkingPositionInList);
                    // find the slot that has no ad
                    if(channelItems.get(checkingPositionInList).type == FeedItemType.SPONSOREDPOST){
                        // A sponsored post resets the run, so only consecutive non-ad items count
                        // toward the target.
                        numberOfValidSpace = 0;
                        Logger.debug("Scrolling BatchRequestMonitor; found an ad at " + checkingPositionInList);
                        checkingPositionInList += 1;
                        continue;
                    }
                    numberOfValidSpace += 1;
                    Logger.debug("Scrolling BatchRequestMonitor found a valid item at "+ checkingPositionInList
                            + " numberOfValidSpace is " + numberOfValidSpace);
                    // The target is frequencyThrottle * 2. With 3, non-ad items at positions 7 to
                    // 12 bring the count to 6 at position 12 and send the request. With
                    // frequencyThrottle 0 the count is already 1 here and never equals 0, so no
                    // batch is requested.
                    if(numberOfValidSpace == (frequencyThrottle * 2)){
                        AdRequests.requestBatch(batchSize);
                        Logger.info("Scrolling BatchRequestMonitor batch request sent");
                        return true;
                    }
                    checkingPositionInList += 1;
                }
            }

        }
        return true;
    }
}
