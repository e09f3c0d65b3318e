package com.zalnenia.ads;

import android.graphics.drawable.Drawable;

import com.zalnenia.data.ImageSource;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.ObservableImage;

import java.lang.ref.WeakReference;

/**
 * What one feed row holds while its ad image loads: the image it shows, the view, and the task
 * decoding the file.
 */
public final class AdImageLoader {
    public static final String LOG_PREFIX = "AdImageLoader: ";
    private static final ImageSource EMPTY = new ImageSource((Drawable) null);

    public WeakReference<ObservableImage<ImageSource>> imageRef;
    public ObservingImageView imageView;
    public WeakReference<AdAsyncTask> taskRef;

    /** The placeholder shown until the image is decoded; one object, so it can be told apart with ==. */
    public static ImageSource emptyImage() {
        return EMPTY;
    }
}
