/*
 * Orders feed items by timestamp, newest first: comparing 200 with 100 returns -1, so 200 sorts
 * ahead, and equal timestamps return 0.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.util.FeedItem;

import java.util.Comparator;

final class UpdateDateComparator implements Comparator {
    final UpdatesFragment fragment;

    UpdateDateComparator(UpdatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        FeedItem first = (FeedItem) lhs;
        FeedItem second = (FeedItem) rhs;
        if (first.timestamp < second.timestamp) {
            return 1;
        }
        return first.timestamp > second.timestamp ? -1 : 0;
    }
}
