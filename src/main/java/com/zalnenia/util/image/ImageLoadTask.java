package com.zalnenia.util.image;

import android.widget.ImageView;

import com.zalnenia.data.ImageSource;
import com.zalnenia.util.BackgroundTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * One background image load for an ImageView. It waits while the worker is paused, skips the
 * work when cancelled, when the worker exits early or when the view has moved on to another load,
 * caches the result and hands it to the view on the UI thread.
 */
public class ImageLoadTask extends BackgroundTask {
    public Object data;
    private final ImageWorker worker;
    private final WeakReference<ImageView> viewRef;
    private final int reqWidth;
    private final int reqHeight;

    public ImageLoadTask(ImageWorker worker, ImageView view, int reqWidth, int reqHeight) {
        this.worker = worker;
        this.viewRef = new WeakReference<>(view);
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    /** data is known from the start, so a second load of the same data finds this task. */
    @Override
    public BackgroundTask executeOnExecutor(Executor executor, Object... params) {
        synchronized (this) {
            data = params[0];
        }
        return super.executeOnExecutor(executor, params);
    }

    @Override
    protected Object doInBackground(Object... params) {
        synchronized (worker.pauseLock) {
            while (worker.pauseWork && !isCancelled()) {
                try {
                    worker.pauseLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        ImageView view = attachedView();
        if (isCancelled() || worker.exitTasksEarly || view == null) {
            return null;
        }
        ImageSource source = worker.processBitmap(data, reqWidth, reqHeight, view.getScaleType());
        if (source != null && worker.imageCache != null) {
            worker.imageCache.put(String.valueOf(data), source);
        }
        return source;
    }

    @Override
    protected void onPostExecute(Object result) {
        ImageView view = attachedView();
        if (result != null && view != null && !worker.exitTasksEarly) {
            worker.setImageWithTransition(view, (ImageSource) result, data);
        }
    }

    /** The view, while it still waits for this task. */
    private ImageView attachedView() {
        ImageView view = viewRef.get();
        return ImageWorker.getLoadTask(view) == this ? view : null;
    }
}
