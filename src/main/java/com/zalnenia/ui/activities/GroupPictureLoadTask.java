/*
 * Refreshes the comments screen from the group model on each update. Once the picture exists it
 * fills the roll count, caption and date, marks the picture read, reloads the header image only
 * when its path changed, switches between the empty-comments text and the comment list, and
 * prepares the overflow menu. Nothing is touched while the picture's existence is not YES.
 */
package com.zalnenia.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Result;
import com.zalnenia.util.TriState;
import com.zalnenia.util.image.ImageUtils;

import java.util.List;

final class GroupPictureLoadTask extends AbstractSystemNotification {
    final GroupPictureCommentsActivity activity;

    GroupPictureLoadTask(GroupPictureCommentsActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    protected final void update() {
        // The returned picture list is not used here; only the call itself is made.
        Alaska.getGroupManager().getGroupPictures(this.activity.groupUri);
        this.activity.picture = Alaska.getGroupManager().getGroupPicture(this.activity.pictureUri, this.activity.groupUri);
        if (this.activity.picture.exists == TriState.YES) {
            // pictureNumber and pictureGroupSize come from CommentRankTask; for example rank 2 of
            // 7 fills the format's two placeholders with 2 and 7.
            this.activity.rollCountText.setText(String.format(this.activity.getResources().getString(R.string.group_picture_roll_count), new Object[]{Integer.valueOf(this.activity.pictureNumber), Integer.valueOf(this.activity.pictureGroupSize)}));
            this.activity.captionText.setText(this.activity.picture.caption);
            this.activity.dateAddedText.setText(GroupPictureCommentsActivity.buildDateAddedText(this.activity));
            GroupPictureCommentsActivity.markPictureRead(this.activity);
            // Reload the header image only when its path has changed
            if ((!this.activity.picture.imagePath.isEmpty()) && ((this.activity.loadedImagePath == null) || (!this.activity.loadedImagePath.equals(this.activity.picture.imagePath)))) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                // The target box is the screen width by the top container's height, and
                // CENTER_CROP fills that box.
                int height = this.activity.getResources().getDimensionPixelSize(R.dimen.group_picture_comment_top_comment_container_height);
                Point point = new Point(width, height);
                Bitmap bitmap = null;
                try {
                    bitmap = ImageUtils.loadFittedBitmap(this.activity.picture.imagePath, point, null, false, ImageView.ScaleType.CENTER_CROP);
                } catch (RuntimeException exception) {
                    // On failure bitmap stays null, so the header image is cleared, and
                    // loadedImagePath below is still updated, so the same path is not tried again.
                    Logger.error("IO Exception: " + exception);
                }
                this.activity.picToComment.setImageBitmap(bitmap);
                // The like indicator is set only inside this branch, that is, when the image is
                // reloaded.
                this.activity.likeIndicator.setVisibility(this.activity.picture.liked ? View.VISIBLE : View.GONE);
                this.activity.loadedImagePath = this.activity.picture.imagePath;
            }
            Result comments = Alaska.getGroupManager().getPictureComments(this.activity.pictureUri);
            // An empty comment list shows the no-comment text in place of the list.
            if (((List) comments.get()).size() == 0) {
                this.activity.noCommentText.setVisibility(View.VISIBLE);
                this.activity.commentList.setVisibility(View.GONE);
            } else {
                this.activity.noCommentText.setVisibility(View.GONE);
                this.activity.commentList.setVisibility(View.VISIBLE);
            }
            GroupPictureCommentsActivity.prepareOverflowMenu(this.activity, this.activity.overflowMenu);
        }
    }
}
