package com.zalnenia.ui.activities;

import android.view.View;
import com.zalnenia.ui.ChatsAdapter;

/** Shows the empty view while the group has no pictures. */
final class PictureAddedListener implements ChatsAdapter.ItemsAddedListener {
    private final GroupPictureActivity activity;

    PictureAddedListener(GroupPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemsAdded(int count) {
        activity.emptyLayout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        activity.picturesGrid.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
