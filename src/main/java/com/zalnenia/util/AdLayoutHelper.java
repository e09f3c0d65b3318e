package com.zalnenia.util;

import android.widget.AbsListView;

/**
 * The list-scroll side of the sponsored rows' card layout: UpdatesAdapter hands it on to
 * ActivityTypeLabels.applyCardLayout. Its scroll callbacks do nothing unless a subclass needs them.
 */
public class AdLayoutHelper implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
