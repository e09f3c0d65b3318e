/*
 * Handles the avatar screen's footer. Item 0 creates a new picture file, stores its Uri on the
 * activity and launches the camera with request code 1. Closing the footer finishes the activity.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalnenia.ui.FooterListener;
import com.zalnenia.util.image.ImageUtils;

/** Footer item 0 takes the avatar with the camera into a new picture file (request 1). */
final class AvatarFooterListener extends FooterListener {
    final SetChannelAvatarActivity activity;

    AvatarFooterListener(SetChannelAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        // Any other position does nothing.
        if (position == 0) {
            // The Uri is set before the camera starts because EXTRA_OUTPUT makes the camera write
            // the image to this file rather than return it in the result.
            activity.cameraFileUri = Uri.fromFile(ImageUtils.createPictureFile("image/jpeg"));
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraFileUri), 1);
        }
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
