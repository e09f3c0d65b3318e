/*
 * Base for loaders that fill ImageViews off the main thread, with subclasses supplying
 * processBitmap. doLoadImage either shows a hit from imageCache at once or puts a
 * TaskBitmapDrawable placeholder in the view and starts an ImageLoadTask on the background
 * executor. The placeholder weakly holds its task, which lets getLoadTask find it again so
 * cancelPotentialWork can keep a duplicate request or cancel a stale one when a view is reused.
 * The activity is held weakly, and setup and loading do nothing once it is gone or removed.
 */
package com.zalnenia.util.image;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.google.common.base.Optional;
import com.zalnenia.data.ImageSource;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.BackgroundTask;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.Toaster;
import com.zalnenia.Logger;

import java.lang.ref.WeakReference;

public abstract class ImageWorker {
    /**
     * Only GIF results fade in; other results are set directly whatever this flag says.
     */
    public boolean fadeIn;
    public ImageLoader imageCache;
    protected HttpLoader listener;
    public Bitmap loadingBitmap;
    protected int reqWidth;
    protected int reqHeight;
    protected final WeakReference<Activity> activityRef;
    public boolean enabled = true;
    public boolean exitTasksEarly = false;
    protected boolean pauseWork = false;
    /**
     * Monitor that guards pauseWork; resumeWork wakes all threads waiting on it.
     */
    final Object pauseLock = new Object();

    /**
     * Points the view's current placeholder at another task; views that show anything else are
     * left alone.
     */
    static void attachTask(ImageView imageView, ImageLoadTask task) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskBitmapDrawable) {
                ((TaskBitmapDrawable) drawable).taskRef = new WeakReference<>(task);
            }
        }
    }

    protected abstract ImageSource processBitmap(Object data, int reqW, int reqH, ImageView.ScaleType scaleType);

    protected ImageWorker(Activity activity) {
        this.fadeIn = true;
        // Held weakly so that the worker does not keep a finished activity alive.
        this.activityRef = new WeakReference(activity);
    }

    public void loadImage(Object data, ImageView imageView) {
        loadImageForView(data, imageView, false);
    }

    public final void loadImageForView(Object data, ImageView imageView, boolean useEmpty) {
        int width = imageView.getLayoutParams().width;
        int height = imageView.getLayoutParams().height;
        // MATCH_PARENT, WRAP_CONTENT and zero sizes fall back to the full screen size in pixels;
        // with no activity, nothing loads.
        if (width <= 0 || height <= 0) {
            if (!(this.activityRef.get() == null || this.activityRef.get().getResources() == null)) {
                DisplayMetrics dm = this.activityRef.get().getResources().getDisplayMetrics();
                doLoadImage(data, imageView, dm.widthPixels, dm.heightPixels, useEmpty);
            }
            return;
        }
        doLoadImage(data, imageView, width, height, useEmpty);
    }

    public final void loadImageWithSize(Object data, ImageView imageView, int width, int height) {
        doLoadImage(data, imageView, width, height, false);
    }

    private void doLoadImage(Object data, ImageView imageView, int reqW, int reqH, boolean emptyLoad) {
        if (data == null) {
            return;
        }
        // Both sides must be positive, and the message quotes them, for example 0W x 480H.
        Toaster.checkArgument(reqW > 0 && reqH > 0, String.format("Unsafe to decode images with a height or width less than or equal to zero %dW x %dH", Integer.valueOf(reqW), Integer.valueOf(reqH)));
        ImageSource cached = null;
        if (this.imageCache != null) {
            // The key is String.valueOf(data), so different objects with the same string form
            // share one cache entry.
            cached = this.imageCache.getFromCache(String.valueOf(data));
        }
        if (cached != null) {
            if (imageView instanceof ObservingImageView) {
                ((ObservingImageView) imageView).setObservableImage(new ObservableImage(cached));
            } else {
                Optional<Bitmap> bitmapResult = ImageUtils.toBitmapResult(cached);
                imageView.setImageBitmap(bitmapResult.isPresent() ? bitmapResult.get() : null);
            }
        } else if (cancelPotentialWork(data, imageView) && this.activityRef.get() != null && this.activityRef.get().getResources() != null) {
            ImageLoadTask task = new ImageLoadTask(this, imageView, reqW, reqH);
            Resources resources = this.activityRef.get().getResources();
            // The placeholder shows loadingBitmap, or nothing for an empty load, and carries the
            // task so later calls can find it.
            imageView.setImageDrawable(new TaskBitmapDrawable(resources, !emptyLoad ? this.loadingBitmap : null, task));
            task.executeOnExecutor(BackgroundTask.DEFAULT_EXECUTOR, data);
        }
    }

    /**
     * Decodes at full size when reqWidth or reqHeight is unset, and otherwise samples down to
     * them; on OutOfMemoryError the previous loadingBitmap is kept.
     */
    public final void setLoadingBitmapFromResource(int resourceId) {
        if (this.activityRef.get() != null && this.activityRef.get().getResources() != null) {
            try {
                if (this.reqHeight <= 0 || this.reqWidth <= 0) {
                    this.loadingBitmap = BitmapFactory.decodeResource(this.activityRef.get().getResources(), resourceId);
                } else {
                    Resources resources = this.activityRef.get().getResources();
                    int reqW = this.reqWidth;
                    int reqH = this.reqHeight;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(resources, resourceId, options);
                    options.inSampleSize = ImageUtils.calculateInSampleSize(new Point(options.outWidth, options.outHeight), new Point(reqW, reqH));
                    if (Toaster.hasHoneycomb()) {
                        ImageUtils.applyReusableBitmap(options, null);
                    }
                    options.inJustDecodeBounds = false;
                    this.loadingBitmap = BitmapFactory.decodeResource(resources, resourceId, options);
                }
            } catch (OutOfMemoryError e) {
                if (this.reqHeight <= 0 || this.reqWidth <= 0) {
                    Logger.error("Cannot load resource image without scale, maybe we should scale?");
                } else {
                    Logger.error("Cannot load resource image with best scale");
                }
            }
        }
    }

    public final void setImageCache(CacheParams cacheParams) {
        if (this.activityRef.get() != null) {
            ImageLoader load = ImageLoader.create(cacheParams, this.activityRef.get());
            this.imageCache = load;
        }
    }

    public final void setListener(HttpLoader loaderListner) {
        this.listener = loaderListner;
    }

    public final HttpLoader getListener() {
        return this.listener;
    }

    /**
     * Returns false when the view's task already loads equal data, so no new task starts; a task
     * for different data is cancelled and true is returned.
     */
    private static boolean cancelPotentialWork(Object data, ImageView imageView) {
        ImageLoadTask bitmapWorkerTask = getLoadTask(imageView);
        if (bitmapWorkerTask == null) {
            return true;
        }
        Object bitmapData;
        // The task's data is read under the task's own monitor.
        synchronized (bitmapWorkerTask) {
            bitmapData = bitmapWorkerTask.data;
        }
        if (bitmapData != null && bitmapData.equals(data)) {
            return false;
        }
        bitmapWorkerTask.cancel();
        return true;
    }

    public static ImageLoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskBitmapDrawable) {
                return ((TaskBitmapDrawable) drawable).taskRef.get();
            }
        }
        return null;
    }

    protected void setImageWithTransition(ImageView imageView, ImageSource source, Object data) {
        if (imageView instanceof ObservingImageView) {
            ((ObservingImageView) imageView).setObservableImage(source);
            return;
        }
        // Without fadeIn, or for non-GIF sources, the result is converted to a bitmap, and a
        // failed conversion clears the view.
        if (!this.fadeIn || source.getGifDrawable() == null) {
            Optional<Bitmap> bitmapResult = ImageUtils.toBitmapResult(source);
            imageView.setImageBitmap(bitmapResult.isPresent() ? bitmapResult.get() : null);
            return;
        }
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(Color.TRANSPARENT);
        layers[1] = source.getGifDrawable();
        TransitionDrawable transition = new TransitionDrawable(layers);
        imageView.setImageDrawable(transition);
        // Crossfades from transparent to the GIF over 200 ms.
        transition.startTransition(200);
    }

    public final void resumeWork() {
        // Clears the pause flag and wakes every thread waiting on pauseLock.
        synchronized (this.pauseLock) {
            this.pauseWork = false;
            if (!this.pauseWork) {
                this.pauseLock.notifyAll();
            }
        }
    }

    public final void removeActivity(Activity activity) {
        // Acts only for the activity currently held; once the reference is cleared, later loads
        // and setup calls do nothing.
        if (activity != null && this.activityRef.get() != null && this.activityRef.get().equals(activity)) {
            Logger.info("Image Worker - removing reference");
            this.activityRef.clear();
            if (this.imageCache != null) {
                this.imageCache.clearActivity(activity);
            }
        }
    }

    public final void clearCache() {
        if (this.imageCache != null) {
            this.imageCache.clearCache();
        }
    }
}
