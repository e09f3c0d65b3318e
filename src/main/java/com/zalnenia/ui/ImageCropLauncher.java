package com.zalnenia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Starts an image-crop screen for a picked image.
 */
public final class ImageCropLauncher {
    static final String ACTION_CROP = "com.android.camera.action.CROP";

    private ImageCropLauncher() {
    }

    /**
     * Starts the crop for a result (a square one for avatars). False when no crop screen can take
     * the image; IOException when the image can't be read.
     */
    public static boolean launchCrop(Activity activity, int requestCode, Uri source, boolean square) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot read " + source);
        }
        in.close();
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("return-data", true);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
