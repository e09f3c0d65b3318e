package com.zalnenia.ui.chatlist;

import com.zalnenia.ui.TabPositionListener;

final class PageChangeListener implements TabPositionListener {
    final UpdatesFragment fragment;
    
    PageChangeListener(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * This listener is used to trigger the "after page changed" action.
     */
    @Override
    public void onPageChanged(final int currentPageIndex) {
        // Re-selecting the current tab is ignored; only a change calls switchTab.
        if (fragment.currentTab != currentPageIndex) {
            UpdatesFragment.switchToTab(fragment, currentPageIndex);
        }
    }

}
