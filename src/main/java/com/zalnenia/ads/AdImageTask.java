package com.zalnenia.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import com.zalnenia.data.ImageSource;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.image.ImageLoader;
import com.zalnenia.util.image.ImageUtils;

/**
 * Decodes an ad's image file (turned as its EXIF rotation says) off the main thread, keeps it in
 * the cache under its path, and shows it in the row, unless the row has moved on to another image.
 */
public final class AdImageTask extends AdAsyncTask {
    private final AdImageLoader loader;
    private final Context context;
    private final ObservableImage<ImageSource> target;
    private final ImageLoader cache;
    private final ObservableImage<ImageSource> pending;
    private final String path;

    public AdImageTask(final AdImageLoader loader, final Context context, final ObservableImage<ImageSource> target,
            final ImageLoader cache, final ObservableImage<ImageSource> pending, final String path) {
        this.loader = loader;
        this.context = context;
        this.target = target;
        this.cache = cache;
        this.pending = pending;
        this.path = path;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        int size = ImageUtils.getMaxImageDimension(this.context);
        Bitmap bitmap = ImageUtils.loadRotatedBitmap(this.path, new Point(size, size), ImageView.ScaleType.CENTER_INSIDE);
        return bitmap == null ? null : new ImageSource(this.context.getResources(), bitmap);
    }

    @Override
    protected void onPostExecute(final Object result) {
        if (result == null) {
            return;
        }
        if (this.cache != null) {
            this.cache.put(this.path, (ImageSource) result);
        }
        if (this.loader.imageRef != null && this.loader.imageRef.get() == this.pending) {
            this.target.set((ImageSource) result);
        }
    }
}
