/*
 * On each update, looks for the ad whose id equals the fragment's lastTabKey and decides whether
 * to run the scroll insertion logic through sponsoredListener. It acts only when both ad flags
 * have state YES, the invite request is not pending and both flag values are true. A rendered ad
 * clears the key and also triggers updatesListener. An expired or missing ad clears the key. In
 * all these cases insertion runs. Only an ad that is neither rendered nor expired keeps the key
 * and blocks insertion.
 */
package com.zalnenia.ui.chatlist;

import android.text.TextUtils;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.ads.Ad;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Result;
import com.zalnenia.util.FeatureFlag;
import com.zalnenia.util.TriState;

import java.util.List;

/**
 * Check whether the last positioned Ad has been rendered or has expired.
 * If so, or if it is not found any more, run the scroll insertion logic.
  */
final class LastPositionedAdMonitor extends AbstractSystemNotification {
    final UpdatesFragment updatesFragment;

    LastPositionedAdMonitor(final UpdatesFragment updatesFragment) {
        super((byte) 0);
        this.updatesFragment = updatesFragment;
    }

    @Override
    protected void update() {

        Logger.debug("Scrolling mLastPositionedAdMonitor run first line");


        final FeatureFlag adsEnabledFlag = Alaska.getAdsModel().getGlobal("adsEnabled");
        final FeatureFlag scrollEnabledFlag = Alaska.getAdsModel().getGlobal("scrollEnabled");
        Result adsResult = Alaska.getAdsModel().getInviteRequest();

        if(adsEnabledFlag.state != TriState.YES
                || adsResult.isPending()
                || scrollEnabledFlag.state != TriState.YES) {
            Logger.debug("Scrolling mLastPositionedAdMonitor run last line");
            return;
        }

        final boolean adsEnabled = adsEnabledFlag.json.optBoolean("value",false);
        final boolean scrollEnabled = scrollEnabledFlag.json.optBoolean("value",false);

        if (adsEnabled
                && scrollEnabled) {
            final List<Ad> ads = (List<Ad>)adsResult.get();
            boolean isLastTabRemoved = true;
            boolean shouldInsert = true;
            // Stops at the first ad whose id matches. With lastTabKey null, TextUtils.equals
            // matches only an ad with a null id, so usually nothing matches and insertion runs.
            for(Ad ad: ads){
                if(TextUtils.equals(updatesFragment.lastTabKey,ad.id)){
                    isLastTabRemoved = false;
                    Logger.debug("Scrolling LastPositionedAdMonitor is last positioned ad rendered ? " + ad.isRendered);
                    Logger.debug("Scrolling LastPositionedAdMonitor is last positioned ad expired time larger than current time? "
                            + ( ad.expiryTime > (System.currentTimeMillis()/1000)));

                    // A rendered ad still leaves shouldInsert true. expiryTime is compared in
                    // whole seconds: 5,999 ms becomes 5, so an expiryTime of 6 still counts as
                    // unexpired and blocks insertion.
                    if(ad.isRendered){
                        updatesFragment.lastTabKey = null;
                        updatesFragment.updatesListener.trigger();
                    }else if(!ad.isRendered
                            && (ad.expiryTime > (System.currentTimeMillis()/1000))){
                        Logger.debug("Scrolling LastPositionedAdMonitor last ad is still there");
                        isLastTabRemoved = false;
                        shouldInsert = false;
                    }else{
                        updatesFragment.lastTabKey = null;
                    }

                    break;
                }
            }

            // if the last tab is not found in the list, reset it and do the scrolling
            if(isLastTabRemoved) {
                Logger.debug("Scrolling LastPositionedAdMonitor last ad not found");
                updatesFragment.lastTabKey = null;
            }

            if(shouldInsert){
                Logger.info("Scrolling LastPositionedAdMonitor run a scroll insertion logic");
                updatesFragment.sponsoredListener.trigger();
            }


        }
        Logger.debug("Scrolling mLastPositionedAdMonitor run last line");
    }


}
