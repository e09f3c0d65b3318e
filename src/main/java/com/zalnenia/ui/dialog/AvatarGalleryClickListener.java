package com.zalnenia.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.zalnenia.ui.activities.MainActivity;

/** Picks the first avatar from the gallery; MainActivity sets it on the result (request 22). */
final class AvatarGalleryClickListener implements View.OnClickListener {
    final FirstTimeAvatarDialog dialog;

    AvatarGalleryClickListener(FirstTimeAvatarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = dialog.activity;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, MainActivity.REQUEST_AVATAR_GALLERY);
        dialog.dismiss();
    }
}
