/*
 * Turns a string that is either an http(s) URL or a local file path into an ImageSource for
 * display. The worker hook processBitmap and the standalone loadAsync both end in decodeSource,
 * which downloads URLs into memory and decodes the bytes, or reads local files through
 * ImageUtils.loadFittedBitmap. GIFs are kept as raw bytes so they stay animated; other images
 * become bitmaps. Any IO or runtime failure is logged and yields null instead of throwing.
 */
package com.zalnenia.util.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.ImageView;

import com.zalnenia.Logger;
import com.zalnenia.data.ImageSource;
import com.zalnenia.util.BackgroundTask;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.FileUtils;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

/**
 * The concrete ImageWorker: the data is an http(s) URL, downloaded through the worker's
 * HttpLoader and its disk cache, or a local path. Bitmaps are decoded sampled to the requested
 * size (EXIF-rotated for files, reusing pooled bitmaps); GIFs stay animated.
 */
public class ImageDecoder extends ImageWorker {
    /** size -1: no fixed size; loads take the view's size. */
    public ImageDecoder(Activity activity, int size) {
        // The same value is used for both width and height, so the requested box is square.
        this(activity, size, size);
    }

    public ImageDecoder(Activity activity, int width, int height) {
        super(activity);
        this.reqWidth = width;
        this.reqHeight = height;
    }

    @Override
    protected ImageSource processBitmap(Object data, int reqW, int reqH, ImageView.ScaleType scaleType) {
        // The activity is held weakly; once it is gone the load yields null and the task shows
        // nothing.
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        // The worker's own HttpLoader is used when one is set; otherwise a new low-priority one is
        // built for each call.
        HttpLoader http = listener != null ? listener : new HttpLoader(activity, true, -1, CachePriority.LOW);
        return decodeSource(activity.getResources(), http, String.valueOf(data), reqW, reqH, imageCache, scaleType);
    }

    /** An observable image that a background load of a path or URL fills. */
    public static ObservableImage<ImageSource> loadAsync(Context context, final String uriOrPath, final int reqW, final int reqH) {
        // The target starts out empty, and onPostExecute fills it on the UI thread, with null when
        // the load failed.
        final ObservableImage<ImageSource> target = new ObservableImage<>(null);
        final Resources res = context.getResources();
        final HttpLoader http = new HttpLoader(context, true, -1, CachePriority.LOW);
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object... params) {
                // No ImageLoader is passed here, so no pooled bitmap is reused for this load.
                return decodeSource(res, http, uriOrPath, reqW, reqH, null, ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            protected void onPostExecute(Object result) {
                target.set((ImageSource) result);
            }
        }.execute();
        return target;
    }

    static ImageSource decodeSource(Resources res, HttpLoader http, String data, int reqW, int reqH,
                                    ImageLoader cache, ImageView.ScaleType scaleType) {
        try {
            // Only these exact lowercase prefixes count as URLs; any other string is treated as a
            // file path.
            if (data.startsWith("http://") || data.startsWith("https://")) {
                byte[] bytes = http.download(new URL(data));
                // A downloaded URL may have no file extension, so the GIF check looks at the
                // header bytes instead.
                if (isGif(bytes)) {
                    return new ImageSource(res, bytes);
                }
                // A null path with bytes makes the lower-level decode read from the byte array.
                Bitmap bitmap = decode(null, bytes, reqW, reqH, cache, false, scaleType);
                return bitmap == null ? null : new ImageSource(res, bitmap);
            }
            String path = StringUtils.normalizePath(data);
            if ("gif".equalsIgnoreCase(FileUtils.getExtension(path))) {
                return new ImageSource(res, Files.readAllBytes(new File(path).toPath()));
            }
            Bitmap bitmap = ImageUtils.loadFittedBitmap(path, new Point(reqW, reqH), cache, false, scaleType);
            return bitmap == null ? null : new ImageSource(res, bitmap);
        } catch (IOException | RuntimeException e) {
            Logger.warn(e, "cannot load image %s", data);
            return null;
        }
    }

    private static boolean isGif(byte[] bytes) {
        // The first three bytes must be 'G', 'I', 'F', and the array must hold at least four
        // bytes.
        return bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F';
    }

    public static Bitmap decode(String path, int reqW, int reqH) {
        return decode(path, reqW, reqH, null, false, false, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Decodes the file sampled down towards reqW x reqH, then scales it to fill the box
     * (CENTER_CROP) or fit it (other scale types); it grows only with canScaleUp. The sixth
     * argument is set by no caller and changes nothing.
     */
    public static Bitmap decode(String path, int reqW, int reqH, ImageLoader cache, boolean canScaleUp,
                                boolean unused, ImageView.ScaleType scaleType) {
        return decode(path, null, reqW, reqH, cache, canScaleUp, scaleType);
    }

    private static Bitmap decode(String path, byte[] bytes, int reqW, int reqH, ImageLoader cache,
                                 boolean canScaleUp, ImageView.ScaleType scaleType) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        decode(path, bytes, options);
        // Data that cannot be decoded, or a file that cannot be read, yields null here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = ImageUtils.calculateInSampleSize(new Point(options.outWidth, options.outHeight), new Point(reqW, reqH));
        ImageUtils.applyReusableBitmap(options, cache);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = decode(path, bytes, options);
        } catch (IllegalArgumentException e) {
            // the pooled bitmap did not fit this decode
            options.inBitmap = null;
            bitmap = decode(path, bytes, options);
        }
        // A zero or negative request returns the sampled bitmap at whatever size sampling gave.
        if (bitmap == null || reqW <= 0 || reqH <= 0) {
            return bitmap;
        }
        float sx = (float) reqW / bitmap.getWidth();
        float sy = (float) reqH / bitmap.getHeight();
        // Example: for a 400x200 bitmap in a 100x100 box, sx is 0.25 and sy is 0.5. CENTER_CROP
        // takes 0.5, giving 200x100, which covers the box; other types take 0.25, giving 100x50,
        // which fits inside it.
        float scale = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        // A scale of exactly 1 makes no copy, and a scale above 1 resizes only when canScaleUp is
        // set.
        if (scale < 1f || (canScaleUp && scale > 1f)) {
            // The floor of 1 keeps very thin images from rounding down to a zero-sized bitmap.
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    private static Bitmap decode(String path, byte[] bytes, BitmapFactory.Options options) {
        // Bytes take precedence over the path whenever both are given.
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        // The stream is closed by try-with-resources; a file that cannot be opened is logged and
        // yields null.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Logger.warn(e, "cannot read %s", path);
            return null;
        }
    }
}
