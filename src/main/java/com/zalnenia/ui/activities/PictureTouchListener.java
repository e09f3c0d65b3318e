/*
 * Opens the full-size image viewer for the current picture when a touch on the listened view is
 * released.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class PictureTouchListener implements View.OnTouchListener {
    final GroupPictureCommentsActivity activity;

    PictureTouchListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The full image opens on release. Every event is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent intent = new Intent(this.activity, ImageViewerActivity.class);
            // The viewer receives the path last loaded into activity.picture under the
            // extra_image_path key.
            intent.putExtra("extra_image_path", this.activity.picture.imagePath);
            this.activity.startActivity(intent);
        }
        // Consuming ACTION_DOWN as well is what lets the view receive the later ACTION_UP.
        return true;
    }
}
