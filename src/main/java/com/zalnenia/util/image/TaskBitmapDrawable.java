/*
 * Placeholder drawable that shows a loading bitmap while holding, weakly, the load task that will
 * fill its ImageView.
 */
package com.zalnenia.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class TaskBitmapDrawable extends BitmapDrawable {
    WeakReference<ImageLoadTask> taskRef;

    public TaskBitmapDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
        super(res, bitmap);
        this.taskRef = new WeakReference(task);
    }
}
