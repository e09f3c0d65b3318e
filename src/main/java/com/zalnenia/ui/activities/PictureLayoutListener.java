/*
 * Waits for the lobby's picture area to be laid out with a width, then shows the given picture
 * there once.
 */
package com.zalnenia.ui.activities;

import android.view.ViewTreeObserver;

/** Shows the lobby's newest picture once its area has been measured. */
final class PictureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final GroupLobbyActivity activity;
    private final String picturePath;

    PictureLayoutListener(GroupLobbyActivity activity, String picturePath) {
        this.activity = activity;
        this.picturePath = picturePath;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.pictureArea.getWidth() > 0) {
            // Unregistering first means later layout passes do not show the picture again.
            activity.pictureArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            GroupLobbyActivity.showGroupPicture(activity, picturePath);
        }
    }
}
