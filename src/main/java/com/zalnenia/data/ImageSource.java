package com.zalnenia.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zalnenia.ui.GifDrawable;

/**
 * A decoded image as the observable image caches hold it. persistent marks a placeholder that
 * stays; empty is true when there is nothing to show (no drawable, or bytes that do not decode).
 */
public class ImageSource {
    public Drawable drawable;
    public boolean persistent = false;
    public boolean empty;
    private GifDrawable gif;

    public ImageSource(Drawable drawable) {
        this.drawable = drawable;
        this.empty = drawable == null;
    }

    public ImageSource(Resources resources, byte[] bytes) {
        this(resources, bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        if (bytes != null && bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
            this.gif = movie == null ? null : new GifDrawable(movie);
        }
    }

    public ImageSource(Resources resources, Bitmap bitmap) {
        this(bitmap == null ? null : new BitmapDrawable(resources, bitmap));
    }

    /** The still image, or null when the drawable is not a bitmap. */
    public BitmapDrawable getDrawable() {
        return this.drawable instanceof BitmapDrawable ? (BitmapDrawable) this.drawable : null;
    }

    /** The animated image when the bytes were a GIF, else null. */
    public GifDrawable getGifDrawable() {
        return gif;
    }
}
