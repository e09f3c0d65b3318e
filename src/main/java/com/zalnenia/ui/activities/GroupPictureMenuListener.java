/*
 * Carries out the picture overflow menu's four options by id: 0 sends the typed comment, 1 toggles
 * the current user's like, 2 saves the image to the gallery, and 3 shares a copy through a
 * chooser. Options 0 to 2 then close the sliding menu; option 3 and unknown ids leave it as it is.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.LikeRequest;
import com.zalnenia.groups.UnlikeRequest;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.util.image.ImageUtils;

import java.io.File;

final class GroupPictureMenuListener implements OverflowListener {
    final GroupPictureCommentsActivity activity;

    GroupPictureMenuListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOptionSelected(SlidingMenuItem item, int id) {
        switch (id) {
            case 0:
                GroupPictureCommentsActivity.sendComment(this.activity);
                this.activity.helper.slidingMenu.showContent(true);
                break;
            case 1:
                // The liked flag comes from activity.picture as last loaded by
                // GroupPictureLoadTask, and it decides between sending an unlike and a like.
                if (this.activity.picture.liked) {
                    GroupManager groupManager = Alaska.getGroupManager();
                    String pictureUri = this.activity.pictureUri;
                    ((ClientRequestQueue) groupManager).send(new UnlikeRequest(pictureUri));
                } else {
                    // Only the like request carries a message, the localized text for liking the
                    // picture.
                    GroupManager groupManager = Alaska.getGroupManager();
                    String pictureUri = this.activity.pictureUri;
                    ((ClientRequestQueue) groupManager).send(new LikeRequest(pictureUri).withMessage(activity.getResources().getString(R.string.group_likes_this_picture)));
                }
                this.activity.helper.slidingMenu.showContent(true);
                break;
            case 2:
                // "mounted" is the external storage state meaning media is present with write
                // access; otherwise saving is skipped but the menu still closes.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    ImageUtils.saveImageToGallery(this.activity.picture.imagePath, this.activity, ImageUtils.getMimeTypeFromPath(this.activity.picture.imagePath));
                }
                this.activity.helper.slidingMenu.showContent(true);
                break;
            case 3:
                GroupPictureCommentsActivity commentsActivity = activity;
                // The image path is read fresh from the group model, not from
                // activity.picture.
                String picturePath = Alaska.getGroupManager().getGroupPicture(commentsActivity.pictureUri, commentsActivity.groupUri).imagePath;
                Intent intent = new Intent();
                File file = GroupPictureCommentsActivity.copyToShareFile(picturePath);
                // A null share file ends the option with no chooser and the menu left open.
                if (file == null) {
                    break;
                }
                intent.setAction(Intent.ACTION_SEND);
                // The file is offered both as the standard stream extra and as a string under
                // picturePath, alongside the group and picture uris.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.putExtra("picturePath", Uri.fromFile(file).toString());
                intent.putExtra("groupUri", commentsActivity.groupUri);
                intent.putExtra("pictureUri", commentsActivity.pictureUri);
                // The type is fixed to JPEG regardless of the file's format.
                intent.setType("image/jpeg");
                // The chooser is only started when copyToShareFile returned a file.
                if (file != null) {
                    commentsActivity.startActivity(Intent.createChooser(intent, commentsActivity.getResources().getText(R.string.group_share_picture)));
                }
                break;
        }
    }
}
