/*
 * Keeps an ad ready for post-position insertion when scroll insertion is off. check() returns
 * false until five ad flags have left MAYBE and the stored ad request is no longer pending. It
 * then clears expired ads and stops if ads are disabled or scroll insertion is enabled. Otherwise
 * it asks the fragment to request sponsored posts, and when prefetch is on and no unrendered ad is
 * stored, it may also prefetch one.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.ads.Ad;
import com.zalnenia.ads.AdRequests;
import com.zalnenia.ads.ClearExpiredAdsRequest;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.Result;
import com.zalnenia.util.FeatureFlag;
import com.zalnenia.util.TriState;

import java.util.List;

/**
 * Clears expired ads and requests or prefetches an ad when one is needed.
 */
final class PostAdPrefetchMonitor extends Monitor {
    final UpdatesFragment fragment;
    
    PostAdPrefetchMonitor(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected boolean check() {
    	FeatureFlag adsEnabledFlag = Alaska.getAdsModel().getGlobal("adsEnabled");
        final FeatureFlag postAdPrefetchFlag = Alaska.getAdsModel().getGlobal("enablePostAdPrefetch");
    	FeatureFlag postFrequencyFlag = Alaska.getAdsModel().getGlobal("postFrequency");
        FeatureFlag lastRequestedAdFlag = Alaska.getAdsModel().getGlobal("lastRequestedAd");
        FeatureFlag scrollEnabledFlag = Alaska.getAdsModel().getGlobal("scrollEnabled");
        
        final Result adsFromDatabase = Alaska.getAdsModel().getInviteRequest();
        // If any flag is still MAYBE or the ad result is pending, the whole block is skipped and
        // the final return false is reached.
        if (postAdPrefetchFlag.state != TriState.MAYBE &&
            !adsFromDatabase.isPending() && postFrequencyFlag.state != TriState.MAYBE &&
            lastRequestedAdFlag.state != TriState.MAYBE && 
            adsEnabledFlag.state != TriState.MAYBE &&
            scrollEnabledFlag.state != TriState.MAYBE) {
        	
        	// Expired ads are cleared on each check that gets this far, before the enabled flags
        	// are read, so this also runs when ads are off.
        	Alaska.getAdsModel().sendRequest(new ClearExpiredAdsRequest());
        	if (! adsEnabledFlag.json.optBoolean("value", false)) {
        		// adsFeature is turned off. Do nothing.
        		return true;
        	}
        	if (scrollEnabledFlag.json.optBoolean("value", false)) {
        		// Scroll insertion is enabled. Do nothing.
        		return true;
        	}
        	boolean postAdPrefetch = postAdPrefetchFlag.json.optBoolean("value", false);
        	if (postAdPrefetch) {
        		// First check if we have an unrendered ad already
        		Ad unRenderedAd = AdRequests.findUnrenderedAd((List) adsFromDatabase.get());
        		if (unRenderedAd != null) {
        			// We have an unrendered ad. Do nothing
        			return true;
        		}
        		Logger.info("UpdatesFragment: Could not find an unrendered ad");
        		// No unrendered ads. We need to fetch one now
        		RequestOutcome result = UpdatesFragment.requestSponsoredPostsIfNeeded(fragment, postFrequencyFlag, lastRequestedAdFlag);
        		Logger.info("UpdatesFragment: Tried to force an ad request with result=" + result);
        		switch (result) {
        		case REQUEST_SENT:
        			return true;
        		case REQUEST_NOT_SENT:
        			AdRequests.prefetchAd();
        			Logger.info("UpdatesFragment: Prefetched an ad since no unrendered ads");
        			return true;
         		case TRY_AGAIN:
        			AdRequests.prefetchAd();
        			Logger.info("UpdatesFragment: Prefetched an ad since no unrendered ads");
        			return false;
        		default:
        			break;
        		}
        	} else {	
        		// Without prefetch, REQUEST_SENT and REQUEST_NOT_SENT return true, while TRY_AGAIN
        		// breaks out to the final return false.
        		RequestOutcome result = UpdatesFragment.requestSponsoredPostsIfNeeded(fragment, postFrequencyFlag, lastRequestedAdFlag);
        		Logger.info("UpdatesFragment: Tried to force an ad with result=" + result);
        		switch (result) {
        		case REQUEST_SENT:
        		case REQUEST_NOT_SENT:
        			return true;
        		case TRY_AGAIN:
        			break;
        		default:
        			break;
        		}
        	}
        }
     
        return false;
    }
}
