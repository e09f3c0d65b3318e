/*
 * Lets ChatItemsLoader's PriorityQueue hold plain indices. compare reads both keys from the
 * sortKeys array it shares with the loader. That array must be filled before any index is queued
 * and must stay unchanged while indices are in the queue.
 */
package com.zalnenia.ui.widget;

import java.util.Comparator;

// Orders item indices by descending sort key
final class TimestampComparator implements Comparator
{
    final ChatItemsLoader loader;
    final long[] sortKeys;

    TimestampComparator(final ChatItemsLoader loader, final long[] sortKeys) {
        this.loader = loader;
        this.sortKeys = sortKeys;
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        final Integer first = (Integer)o;
        final Integer second = (Integer)o2;
        final long secondKey = this.sortKeys[(int)second];
        final long firstKey = this.sortKeys[(int)first];
        int result;
        // Keys are compared with > rather than by subtraction, so Long.MAX_VALUE and negative
        // values cannot overflow. For example, keys 5 and 9 give 1, which puts the index with key
        // 9 first.
        if (secondKey > firstKey) {
            result = 1;
        }
        else if (firstKey > secondKey) {
            result = -1;
        }
        else {
            result = 0;
        }
        return result;
    }
}
