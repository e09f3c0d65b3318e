package com.zalnenia.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The app's storage folders, the file path of a picked image and a display label for a path.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** The folder of the app's images, created if missing. */
    public static File getImageDirectory(Context context) {
        File dir = new File(getStorageDir(context), "images");
        dir.mkdirs();
        return dir;
    }

    /** The app's own files folder on external storage, or internal storage when there is none. */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The file path behind a picked image: a file uri's path, or the media store's data column. */
    public static String getFilePath(Context context, Uri uri) throws java.io.IOException {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            com.zalnenia.Logger.warn(e, "no path for %s", uri);
        }
        return uri.getPath();
    }

    /** The file name of the path, for display. */
    public static String getFileLabel(Context context, String path) {
        return path == null ? "" : new File(StringUtils.normalizePath(path)).getName();
    }
}
