/*
 * Orders group pictures newest first for CommentRankTask by comparing their timestamps in reverse.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.groups.GroupPicture;

import java.util.Comparator;

final class CommentDateComparator implements Comparator {
    final CommentRankTask task;

    CommentDateComparator(CommentRankTask task) {
        this.task = task;
    }

    @Override
    public final int compare(Object first, Object second) {
        GroupPicture firstPicture = (GroupPicture) first;
        GroupPicture secondPicture = (GroupPicture) second;
        // Second minus first gives descending order: for a first timestamp of 100 and a second of
        // 250 the result is 150, so the second, newer picture sorts ahead.
        return (int) (secondPicture.timestamp - firstPicture.timestamp);
    }
}
