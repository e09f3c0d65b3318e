package com.zalnenia.util.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.zalnenia.data.ImageSource;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The in-memory image cache: an LruCache counting bitmap bytes, sized as CacheParams' fraction of
 * the heap. Evicted mutable bitmaps go to a pool of soft references that ImageUtils hands to
 * BitmapFactory as inBitmap. One cache is kept per Activity until clearActivity.
 */
public class ImageLoader {
    private static final Map<Activity, ImageLoader> BY_ACTIVITY = new WeakHashMap<>();

    public final Set<SoftReference<Bitmap>> reusableBitmaps;
    private final LruCache<String, ImageSource> cache;

    ImageLoader(CacheParams params) {
        reusableBitmaps = params.reuseBitmaps ? Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>()) : null;
        int maxKb = (int) (params.memoryCacheFraction * Runtime.getRuntime().maxMemory() / 1024);
        cache = new LruCache<String, ImageSource>(Math.max(maxKb, 1)) {
            @Override
            protected int sizeOf(String key, ImageSource value) {
                return Math.max(1, byteCount(value) / 1024);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, ImageSource oldValue, ImageSource newValue) {
                Bitmap bitmap = bitmapOf(oldValue);
                if (evicted && reusableBitmaps != null && bitmap != null && bitmap.isMutable()) {
                    reusableBitmaps.add(new SoftReference<>(bitmap));
                }
            }
        };
    }

    /** The activity's cache, made from params the first time. */
    public static ImageLoader create(CacheParams params, Activity activity) {
        synchronized (BY_ACTIVITY) {
            ImageLoader loader = BY_ACTIVITY.get(activity);
            if (loader == null) {
                loader = new ImageLoader(params);
                BY_ACTIVITY.put(activity, loader);
            }
            return loader;
        }
    }

    public ImageSource getFromCache(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, ImageSource image) {
        if (key != null && image != null) {
            cache.put(key, image);
        }
    }

    /** A finished load: the image (null when it failed) is cached when there is one. */
    public void notifyLoaded(String key, ImageSource image) {
        put(key, image);
    }

    /** Drops the activity's tie to this cache; its next create makes a new one. */
    public void clearActivity(Activity activity) {
        synchronized (BY_ACTIVITY) {
            if (BY_ACTIVITY.get(activity) == this) {
                BY_ACTIVITY.remove(activity);
            }
        }
    }

    public void clearCache() {
        cache.evictAll();
    }

    private static Bitmap bitmapOf(ImageSource image) {
        Drawable drawable = image == null ? null : image.drawable;
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static int byteCount(ImageSource image) {
        Bitmap bitmap = bitmapOf(image);
        if (bitmap != null) {
            return bitmap.getAllocationByteCount();
        }
        Drawable gif = image.getGifDrawable();
        return gif == null ? 0 : gif.getIntrinsicWidth() * gif.getIntrinsicHeight() * 4;
    }
}
