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

import java.io.IOException;
import java.util.List;

/**
 * Refreshes the comments screen from the group model. Nothing is updated unless the picture's
 * exists state is TriState.YES.
 */
final class GroupPictureLoadTask extends AbstractSystemNotification {
    final GroupPictureCommentsActivity activity;

    GroupPictureLoadTask(GroupPictureCommentsActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    protected final void update() {
        Alaska.getGroupManager().getGroupPictures(this.activity.groupUri);
        this.activity.groupPicture = Alaska.getGroupManager().getGroupPicture(this.activity.pictureUri, this.activity.groupUri);
        if (this.activity.groupPicture.exists == TriState.YES) {
            // Position comes first and count second, for example 3 and 12 for the third of twelve
            // pictures.
            this.activity.rollCountText.setText(String.format(this.activity.getResources().getString(R.string.group_picture_roll_count), new Object[]{Integer.valueOf(this.activity.picturePosition), Integer.valueOf(this.activity.pictureCount)}));
            this.activity.captionText.setText(this.activity.groupPicture.caption);
            this.activity.timeText.setText(GroupPictureCommentsActivity.access$3700(this.activity));
            GroupPictureCommentsActivity.access$3900(this.activity);
            // Reload the header image only when its path has changed
            if ((!this.activity.groupPicture.imagePath.isEmpty()) && ((this.activity.loadedImagePath == null) || (!this.activity.loadedImagePath.equals(this.activity.groupPicture.imagePath)))) {
                // The target size is the full display width by the top container's height, and
                // CENTER_CROP fills that box.
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = this.activity.getResources().getDimensionPixelSize(R.dimen.group_picture_comment_top_comment_container_height);
                Point point = new Point(width, height);
                Bitmap bitmap = null;
                try {
                    bitmap = ImageUtils.loadFittedBitmap(this.activity.groupPicture.imagePath, point, null, false, ImageView.ScaleType.CENTER_CROP);
                } catch (IOException exception) {
                    Logger.error("IO Exception: " + exception, new Object[0]);
                }
                this.activity.pictureView.setImageBitmap(bitmap);
                // The liked icon is only updated when the header image reloads.
                this.activity.likedIcon.setVisibility(this.activity.groupPicture.liked ? View.VISIBLE : View.GONE);
                this.activity.loadedImagePath = this.activity.groupPicture.imagePath;
            }
            Result comments = Alaska.getGroupManager().getPictureComments(this.activity.pictureUri);
            // An empty comment list shows the placeholder view in place of the list.
            if (((List) comments.get()).size() == 0) {
                this.activity.noCommentsView.setVisibility(View.VISIBLE);
                this.activity.commentsList.setVisibility(View.GONE);
            } else {
                this.activity.noCommentsView.setVisibility(View.GONE);
                this.activity.commentsList.setVisibility(View.VISIBLE);
            }
            GroupPictureCommentsActivity.access$1600(this.activity, this.activity.overflowMenu);
        }
    }
}
