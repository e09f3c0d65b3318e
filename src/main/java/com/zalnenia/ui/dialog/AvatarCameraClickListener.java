/*
 * Lets the user take an avatar photo with the camera. It inserts an empty image entry into shared
 * external storage and keeps its Uri on the activity. It then asks the camera to write the photo
 * there.
 */
package com.zalnenia.ui.dialog;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.zalnenia.ui.activities.MainActivity;

final class AvatarCameraClickListener implements View.OnClickListener {
	final FirstTimeAvatarDialog dialog;

	AvatarCameraClickListener(FirstTimeAvatarDialog dialog) {
		this.dialog = dialog;
	}

	@Override public final void onClick(View v) {
	    MainActivity activity = dialog.activity;
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    activity.cameraImageUri =
			activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

	    intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri);
	    // The result comes back to the activity under request code 21, and cameraImageUri is
	    // already set by then.
	    activity.startActivityForResult(intent, 21);
	}
}
