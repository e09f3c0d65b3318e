package com.zalnenia.ui.chatlist;

import android.widget.AbsListView;

import com.zalnenia.Logger;
import com.zalnenia.util.AbsListScrollListener;

/**
 * Ignores every scroll state except idle. When scrolling stops, it activates updatesListener and,
 * if updates have loaded and sponsoredRefresher is not running, refreshes and activates
 * updatesRefresher.
 */
final class ScrollStateListener extends AbsListScrollListener {
    final UpdatesFragment fragment;
    
    ScrollStateListener(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Refreshes the updates when the user stops scrolling.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        	Logger.debug("Scrolling User stopped");
        	fragment.updatesListener.activate();
            if (!fragment.sponsoredRefresher.running && fragment.updatesLoaded) {
            	fragment.updatesRefresher.refresh();
                fragment.updatesRefresher.activate();
            }
        }
    }
}
