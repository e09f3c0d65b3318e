/*
 * Waits, by returning false, until neither the adsEnabled nor the scrollEnabled flag is MAYBE, and
 * then returns true. If ads are on, it triggers sponsoredRefresher when scrolling is off or the
 * list shows its first row, and otherwise refreshes updatesRefresher. It then marks the updates as
 * loaded through UpdatesFragment.markUpdatesLoaded.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.FeatureFlag;
import com.zalnenia.util.TriState;

final class ScrollRunMonitor extends Monitor {
    final UpdatesFragment updatesFragment;

    ScrollRunMonitor(final UpdatesFragment updatesFragment) {
        this.updatesFragment = updatesFragment;
    }

    @Override
    protected boolean check() {
        final FeatureFlag adsEnabledFlag = Alaska.getAdsModel().getGlobal("adsEnabled");
        final FeatureFlag scrollEnabledFlag = Alaska.getAdsModel().getGlobal("scrollEnabled");
        if(adsEnabledFlag.state == TriState.MAYBE
                ||scrollEnabledFlag.state == TriState.MAYBE ){
            return false;
        }
        final boolean adsEnabled = adsEnabledFlag.json.optBoolean("value",false);
        final boolean scrollEnabled = scrollEnabledFlag.json.optBoolean("value",false);
        // With ads off, nothing is refreshed or marked, yet check still returns true.
        if(adsEnabled){
            if(!scrollEnabled){
                Logger.debug("Scrolling run old 2/3");
                updatesFragment.sponsoredRefresher.trigger();
            }else if (updatesFragment.listView != null && updatesFragment.listView.getFirstVisiblePosition()==0) {
                Logger.debug("Scrolling run new 2/3");
                updatesFragment.sponsoredRefresher.trigger();
            }else {
                Logger.debug("Scrolling run new scrolling");
                updatesFragment.updatesRefresher.refresh();
            }
            UpdatesFragment.markUpdatesLoaded(updatesFragment);
        }
        return true;
    }
}
