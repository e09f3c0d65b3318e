package com.zalnenia.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A decoded image as the observable image caches hold it. persistent marks a placeholder that
 * stays; empty is true when there is nothing to show (no drawable, or bytes that do not decode).
 */
public class ImageSource {
    public Drawable drawable;
    public boolean persistent = false;
    public boolean empty;

    public ImageSource(Drawable drawable) {
        this.drawable = drawable;
        this.empty = drawable == null;
    }

    public ImageSource(Resources resources, byte[] bytes) {
        this(resources, bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public ImageSource(Resources resources, Bitmap bitmap) {
        this(bitmap == null ? null : new BitmapDrawable(resources, bitmap));
    }

    /** The still image, or null when the drawable is not a bitmap. */
    public BitmapDrawable getDrawable() {
        return this.drawable instanceof BitmapDrawable ? (BitmapDrawable) this.drawable : null;
    }
}
