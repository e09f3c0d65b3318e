/*
 * Clicks on the event details footer: only position 0 does anything, and it deletes the shown
 * event through the activity; other positions are ignored.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

/** The event footer delete item. */
final class GroupEventFooterListener extends FooterListener {
    private final GroupEventDetailsActivity activity;

    GroupEventFooterListener(GroupEventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        if (position == 0) {
            GroupEventDetailsActivity.deleteEvent(activity);
        }
    }
}
