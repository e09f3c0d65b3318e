/*
 * Moves an unrendered ad to a random near-top slot of the channel feed once enough items follow.
 * check() waits for three ad flags and the stored ad request, then counts non-ad items whose
 * timestamp is below the insert timestamp. If postFrequency of them are found before any other ad
 * appears, the ads model is asked to reorder the ad. With scroll insertion on, the move happens
 * only when the list is at its top, and updatesListener or updatesRefresher is activated on
 * several paths.
 */
package com.zalnenia.ui.chatlist;

import android.text.TextUtils;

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

import org.json.JSONException;

final class SponsoredPostRepositionMonitor extends Monitor {
    final UpdatesFragment fragment;

    SponsoredPostRepositionMonitor(UpdatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected boolean check() {

        FeatureFlag adsEnabledFlag = Alaska.getAdsModel().getGlobal("adsEnabled");
        FeatureFlag postFrequencyFlag = Alaska.getAdsModel().getGlobal("postFrequency");
        FeatureFlag scrollEnabledFlag = Alaska.getAdsModel().getGlobal("scrollEnabled");

        final Result adsFromDatabase = Alaska.getAdsModel().getInviteRequest();
        if (!adsFromDatabase.isPending() && postFrequencyFlag.state != TriState.MAYBE &&
        	adsEnabledFlag.state != TriState.MAYBE && 
        	scrollEnabledFlag.state != TriState.MAYBE) {
        	
            if (! adsEnabledFlag.json.optBoolean("value", false)) {
                // adsFeature is turned off. Do nothing.
                return true;
            }
           
            boolean scrollEnabled = scrollEnabledFlag.json.optBoolean("value", false);
            final Ad unRenderedAd = AdRequests.findUnrenderedAd((List) adsFromDatabase.get());
            // With no unrendered ad, the check returns false after activating updatesListener when
            // scroll insertion is on.
            if (unRenderedAd == null) {
                if (scrollEnabled) {
                	fragment.updatesListener.activate();
                }
                return false;
            }
            List<FeedItem> channelItems = (List<FeedItem>) fragment.channelSource.get();
            int numberOfChannelAds = channelItems.size();
            // nextInt(2) gives 0 or 1, so the target is index 1 or 2, logged one-based as 2 or 3.
            // The insert timestamp is one below the timestamp of the item at target - 1.
            int randomNumInt = fragment.random.nextInt(2);
            int targetInsertPosition = randomNumInt + 1;
            Logger.info("UpdatesFragment: Target position for unrendered ad is " + (targetInsertPosition + 1));
            boolean foundTimeStamp = false;
            if (numberOfChannelAds <= 0) {
                // if there are no channel items, do nothing.
                return false;
            }
            boolean hasSponsoredPost = false;
            // Only a YES postFrequency flag is used. A NO flag leaves foundTimeStamp false, so no
            // move is made. The feed must also hold postFrequency + target items; for example,
            // frequency 4 and target 2 need 6.
            if (postFrequencyFlag.state == TriState.YES) {
                int postFrequency = postFrequencyFlag.json.optInt("value", 0);
                if (numberOfChannelAds >= (postFrequency + targetInsertPosition)) {
                    long positionInsertTimestamp = channelItems.get(targetInsertPosition - 1).timestamp - 1;
                    int totalValidUpdates = 0;
                    Logger.debug("UpdatesFragment: Inserting Time stamp is " + positionInsertTimestamp);
                    // Counting stops at the first ad other than the waiting one, or once
                    // postFrequency items are stamped below the insert timestamp. For example, a
                    // first item stamped 1000 with target 1 gives 999, so only items stamped 998
                    // or lower count. With postFrequency 0, the first item matches unless it is
                    // another ad.
                    for (int i = 0; i < numberOfChannelAds; i++) {
                        if (channelItems.get(i).type == FeedItemType.SPONSOREDPOST) {
                            if (!TextUtils.equals(((Ad)channelItems.get(i).data).id, unRenderedAd.id)) {
                                // A sponsored Post is present
                                hasSponsoredPost = true;
                                break;
                            }
                        } else if (channelItems.get(i).timestamp < positionInsertTimestamp) {
                        	Logger.debug("UpdatesFragment: Found valid update at position = " + (i + 1));
                            totalValidUpdates++;
                            Logger.debug("UpdatesFragment: TotalValidUpdates = " + totalValidUpdates);
                		} else { 
                			Logger.debug("UpdatesFragment: Skipping update at position = " + (i + 1) + " with time stamp " + channelItems.get(i).timestamp);
                        }
                        if (totalValidUpdates == postFrequency) {
                            foundTimeStamp = true;
                            hasSponsoredPost = true;
                            break;
                        }
                    }
                    // the feed was long enough to look for a position
                    hasSponsoredPost = true;
                }
            }
            // hasSponsoredPost is true here whenever the length check above passed. With scroll
            // insertion on, the move also needs the first visible row to be 0.
            if (foundTimeStamp &&
            	(!scrollEnabled || (scrollEnabled && this.fragment.listView.getFirstVisiblePosition() == 0))) {
                long timeStamp = channelItems.get(targetInsertPosition - 1).timestamp - 1;
                try {
                    unRenderedAd.position.put("orderingIndex", timeStamp);
                    Alaska.getAdsModel().requestOrderingChange(unRenderedAd.id, Long.toString(timeStamp));
                    Logger.debug("Scrolling SponsoredPostRepositionMonitor inserted the 2/3 with timestamp " + timeStamp);
                    // With scroll insertion on, the ad's id goes to lastTabKey, which
                    // ScrollAndInsertMonitor compares against, and updatesRefresher is activated.
                    if (scrollEnabled && hasSponsoredPost) {
                    	fragment.lastTabKey = unRenderedAd.id;
                        fragment.updatesRefresher.activate();
                    }
                    return true;
                } catch (JSONException e) {
                    // The failure is logged and control falls through to the check below.
                    Logger.error(e, "Can't update 2/3 orderingIndex");
                }
            } 
            // With scroll insertion on and a long enough feed, a skipped or failed move still
            // activates updatesRefresher and returns true; the other paths here return false.
            if (scrollEnabled && hasSponsoredPost) {
                Logger.debug("Scroll SponsoredPostRepositionMonitor tried to insert 2/3 but failed");
                fragment.updatesRefresher.activate();
                return true;
            }
        }
        return false;
    }
}
