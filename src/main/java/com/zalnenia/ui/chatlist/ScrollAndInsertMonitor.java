/*
 * Places a waiting unrendered ad into the channel feed near the rows the user has scrolled to,
 * when ads and scroll insertion are both enabled. check() waits until three ad flags and the
 * stored ad request have loaded and the feed has items. It then scans from just above the last
 * visible row for a run of 2 × scrollFrequency non-ad items. The ads model is asked to give the ad
 * an ordering index inside that run, and the ad's id is stored in fragment.lastTabKey.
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

final class ScrollAndInsertMonitor extends Monitor {
    final UpdatesFragment fragment;
    
    ScrollAndInsertMonitor(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    protected boolean check() {
        Logger.debug("Scrolling mScrollAndInsertMonitor run first line");
    	FeatureFlag adsEnabledFlag = Alaska.getAdsModel().getGlobal("adsEnabled");
    	FeatureFlag scrollEnabledFlag = Alaska.getAdsModel().getGlobal("scrollEnabled");
    	FeatureFlag scrollFrequencyFlag = Alaska.getAdsModel().getGlobal("scrollFrequency");
    	final Result adsFromDatabase = Alaska.getAdsModel().getInviteRequest();
        List<FeedItem> channelItems = (List<FeedItem>) fragment.channelSource.get();
    	int numberOfChannelAds = channelItems.size();
    	
    	if (adsEnabledFlag.state != TriState.MAYBE && 
    		scrollEnabledFlag.state != TriState.MAYBE && scrollFrequencyFlag.state != TriState.MAYBE &&
    		!adsFromDatabase.isPending() && numberOfChannelAds != 0) {
    		
    		boolean adsEnabled = adsEnabledFlag.json.optBoolean("value", false);
    		boolean scrollEnabled = scrollEnabledFlag.json.optBoolean("value", false);    		
    		if (adsEnabled && scrollEnabled) {
	            int scrollFrequency = scrollFrequencyFlag.json.optInt("value", 0);
	            // Bounds the scan to startIndex + timesToCheck, checked on each pass. For example,
	            // scrollFrequency 3 gives 26, and the bound grows by one each time the waiting ad
	            // itself is met.
	            int timesToCheck = (scrollFrequency * 2) + 20; 
	        	// Find the next unrendered ad adWaitingToBeInserted
	            Ad adWaitingToBeInserted = AdRequests.findUnrenderedAd((List) adsFromDatabase.get());
	            // No unrendered ad returns false. An ad whose id equals lastTabKey, the one placed
	            // last, returns true without being moved again.
	            if (adWaitingToBeInserted == null) {
	            	Logger.debug("Scrolling ScrollAndInsertMonitor no ad to add ");
	            	return false;
	            }
	            if (TextUtils.equals(fragment.lastTabKey, adWaitingToBeInserted.id)) {
	            	Logger.error("Scrolling ScrollAndInsertMonitor We are adding same add that has already been added");
	            	return true;
	            }
	            // Start checking schemes from last visible line - scrollFrequency
	            int startIndex = fragment.listView.getLastVisiblePosition() + 1 - scrollFrequency;
	            if (startIndex < 0) {
	            	startIndex = 0;
	            }
	            int numberOfSpaceSeen = 0;
	            boolean sponsoredPostSeen = false;
	            Logger.debug("Scrolling ScrollAndInsertMonitor checking from "+startIndex);
	            // Non-ad items add to the free-space count. Another ad resets the count to zero.
	            // The waiting ad's own post adds nothing but widens the window and marks the ad as
	            // seen.
	            for (int z = startIndex; z >= 0 && z < numberOfChannelAds && z <= (startIndex + timesToCheck); z++) {
	        		Logger.debug("Scrolling ScrollAndInsertMonitor checking at "+z);
	            	if (channelItems.get(z).type == FeedItemType.SPONSOREDPOST) {
	            		if (!TextUtils.equals(((Ad)channelItems.get(z).data).id, adWaitingToBeInserted.id)) {
	            			Logger.debug("Scrolling ScrollAndInsertMonitor; found a different ad at "+z);
	            			numberOfSpaceSeen = 0;
	            		} else {
	            			Logger.debug("Scrolling ScrollAndInsertMonitor; found what we are trying to insert at "+z);
	            			timesToCheck ++;
	            			sponsoredPostSeen = true;
	            		}
	            	} else {
	            		numberOfSpaceSeen ++;
	            		Logger.debug("Scrolling ScrollAndInsertMonitor found a valid item at "+z+" numberOfValidSpace is "+ numberOfSpaceSeen);
	            	}
	            	// With the run complete, the target is the middle of it. For example,
	            	// frequency 3 with the sixth free item at z = 13 gives 11, or 10 if the ad was
	            	// seen during the scan.
	            	if (numberOfSpaceSeen == (2 * scrollFrequency)) {
	            		int adDesiredPosition = z - scrollFrequency + 1;
	            		if (sponsoredPostSeen) {
	            			// if we saw this ad, insert it at the one slot before it.
	            			adDesiredPosition -= 1;
	            		}
	            		// Position 0 is refused because the item above the target is needed for
	            		// its timestamp, and positions past the end are refused too; both return
	            		// true without inserting.
	            		if (adDesiredPosition < 1 || adDesiredPosition >= numberOfChannelAds) {
	            			Logger.error("Scrolling ScrollAndInsertMonitor fatal logic failure");
	            			return true;
	            		}
	            		try {
	                        // For example, a timestamp of 5000 on the item above the target gives
	                        // ordering index 4999. The index is written to the ad's position JSON
	                        // and sent to the ads model.
	                        long adInsertOrderingIndex = channelItems.get(adDesiredPosition - 1).timestamp - 1;
	                        adWaitingToBeInserted.position.put("orderingIndex", adInsertOrderingIndex);
	                        Alaska.getAdsModel().requestOrderingChange(adWaitingToBeInserted.id, Long.toString(adInsertOrderingIndex));
	                        fragment.lastTabKey =adWaitingToBeInserted.id;
	                        Logger.info("Scrolling ScrollAndInsertMonitor Successfully inserted one ad at "+adDesiredPosition);
	                        return true;
	                    } catch (JSONException e) {
	                        // A JSON failure is logged and the scan moves on to the next position.
	                        Logger.error(e, "Scrolling ScrollAndInsertMonitor Can't update scroll logic orderingIndex");
	                    }
	            	}
	            }
	            Logger.debug("Scrolling mScrollAndInsertMonitor run last line");
	            return true;
    		} else {
    			return true;
    		}
    	}
    	return false;
    }
}
