/*
 * Starts the same picture picker as the footer's first item when the empty view's button is
 * tapped.
 */
package com.zalnenia.ui.activities;

import android.view.View;

/** The empty grid's add button. */
final class PictureEmptyButtonListener implements View.OnClickListener {
    private final GroupPictureActivity activity;

    PictureEmptyButtonListener(GroupPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pickPicture();
    }
}
