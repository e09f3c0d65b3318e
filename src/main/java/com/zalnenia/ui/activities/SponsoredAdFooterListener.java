/*
 * Footer handling for the sponsored ad screen: close finishes SponsoredAdActivity, a click on item
 * 0 opens the ad link through SponsoredAdActivity.openAdLink, and clicks on other positions are
 * ignored.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

final class SponsoredAdFooterListener extends FooterListener {
    final SponsoredAdActivity activity;

    SponsoredAdFooterListener(SponsoredAdActivity sponsoredAdActivity) {
        this.activity = sponsoredAdActivity;
    }

    @Override
    public final void onClose() {
        this.activity.finish();
    }

    @Override
    public final void onItemClicked(int position) {
        switch (position) {
            case 0:
                SponsoredAdActivity.openAdLink(this.activity);
                return;
            default:
                return;
        }
    }
}
