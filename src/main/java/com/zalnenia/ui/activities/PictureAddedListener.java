/*
 * Switches the picture screen from its empty view to the grid when items are added.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import com.zalnenia.ui.ChatsAdapter;

/** Hides the empty view once pictures have arrived. */
final class PictureAddedListener implements ChatsAdapter.ItemsAddedListener {
    private final GroupPictureActivity activity;

    PictureAddedListener(GroupPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemsAdded(int count) {
        // The count is ignored; this listener never shows the empty view again.
        activity.emptyLayout.setVisibility(View.GONE);
        activity.picturesGrid.setVisibility(View.VISIBLE);
    }
}
