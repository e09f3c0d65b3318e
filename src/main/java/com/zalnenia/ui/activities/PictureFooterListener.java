/*
 * Dispatches the picture screen footer's taps and closes the screen when the footer closes.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.R;
import com.zalnenia.ui.FooterListener;
import com.zalnenia.util.Toaster;

/** The picture grid footer: add from the gallery, take with the camera, back. */
final class PictureFooterListener extends FooterListener {
    private final GroupPictureActivity activity;

    PictureFooterListener(GroupPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        if (position == 0) {
            activity.pickPicture();
        } else if (activity.hasCamera) {
            GroupPictureActivity.takeCameraPicture(activity);
        } else {
            Toaster.show(activity, activity.getString(R.string.group_picture_no_camera));
        }
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
