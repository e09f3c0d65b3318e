/*
 * Filtered view over an ad data source that keeps only ads whose isOpened flag is false.
 */
package com.zalnenia.ads;

import com.zalnenia.data.list.FilteredList;
import com.zalnenia.observable.DataSource;

final class SponsoredPostList extends FilteredList {
    final SponsoredPostManager owner;

    SponsoredPostList(SponsoredPostManager owner, DataSource dataSource) {
        super(dataSource);
        this.owner = owner;
    }

    // Keeps only ads that have not been opened.
    @Override
    protected final boolean accept(Object obj) {
        // The cast requires every source element to be an Ad; any other type throws
        // ClassCastException.
        return !((Ad) obj).isOpened;
    }
}
