/*
 * Static helpers for decoding, resizing, rotating, converting and saving bitmaps, with no state of
 * their own. Decoding relies on calculateInSampleSize for the sample factor and on getExifRotation
 * for the EXIF angle, which loadFittedBitmap and loadRotatedBitmap use to stand an image upright.
 * compressToFileWithLimit rewrites one JPEG file again and again, first at lower qualities and
 * then from smaller copies, until the file fits a byte limit; compressFileInPlace feeds it a
 * scaled reload of the same file. saveImageToGallery copies a cached file to a new timestamped
 * path from createPictureFile and then asks the media scanner to index it.
 */
package com.zalnenia.util.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.cropimage.BitmapScaler;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.zalnenia.R;
import com.zalnenia.data.ImageSource;
import com.zalnenia.ui.GifDrawable;
import com.zalnenia.util.StorageUtils;
import com.zalnenia.util.StreamUtil;
import com.zalnenia.util.FileUtils;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.Toaster;
import com.zalnenia.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public final class ImageUtils {
    /**
     * Nothing is created on disk; the name is the current time in milliseconds plus .gif or .jpg,
     * so two calls in the same millisecond with the same flag return the same path.
     */
    public static String createTempFilePath(Context context, boolean isGif) {
        File dir = StorageUtils.getImageDirectory(context);
        String fileExt = isGif ? ".gif" : ".jpg";
        return dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + fileExt;
    }

    /**
     * Returns quietly when either argument is null; every failure shows a toast, logs and returns
     * before the scan, so only a finished copy is scanned and reported as saved.
     */
    public static void saveImageToGallery(String cachedFilePath, Context context, String mimeType) {
        if (cachedFilePath == null || context == null) {
            return;
        }
        // The target name has one-second resolution, so two saves of the same type within one
        // second get the same file name.
        Uri newFileUri = Uri.fromFile(createPictureFile(mimeType));
        try {
            FileUtils.copyFile(cachedFilePath, newFileUri.getPath());
        } catch (NonReadableChannelException e) {
            Toaster.show(context, context.getString(R.string.save_picture_to_gallery_source_error));
            Logger.error(e);
            return;
        } catch (NonWritableChannelException e2) {
            Toaster.show(context, context.getString(R.string.save_picture_to_gallery_space_error));
            Logger.error(e2);
            return;
        } catch (IOException e3) {
            Toaster.show(context, context.getString(R.string.save_picture_to_gallery_generic_error));
            Logger.error(e3);
            return;
        }
        scanMediaFile(context, newFileUri);
        Toaster.show(context, context.getString(R.string.save_picture_to_gallery_success));
    }

    public static boolean compressToFile(Bitmap bitmap, String filePath, boolean cropToSquare) throws IOException {
        // The default limit is 32768 bytes, 32 KiB.
        return compressToFileWithLimit(bitmap, filePath, cropToSquare, 32768L);
    }

    /**
     * Returns false for a null bitmap or when the image can't be made small enough, and true once
     * a write fits. With cropToSquare set, a non-square input is recycled by cropToSquare, so the
     * caller must not use that bitmap afterwards.
     */
    public static boolean compressToFileWithLimit(Bitmap bitmap, String filePath, boolean cropToSquare, long maxFileSize) throws IOException {
        if (bitmap != null) {
            if (cropToSquare) {
                bitmap = cropToSquare(bitmap);
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream outStream = new FileOutputStream(file);
            // First try at quality 100; if this already fits, the while loop never runs and
            // success stays true.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            long fileSize = file.length();
            int compressIteration = 1;
            boolean loop = true;
            boolean success = true;
            // fileSize only changes after a scaled write, so the loop ends when a scaled copy fits
            // (true) or when the size can't shrink further (false).
            while (fileSize > maxFileSize && loop) {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                outStream = new FileOutputStream(file);
                // Lower the JPEG quality step by step before shrinking the dimensions
                for (int compression = 90; compression >= 50 && bitmap.compress(Bitmap.CompressFormat.JPEG, compression, outStream); compression -= 10) {
                    outStream.flush();
                    outStream.close();
                    file = new File(filePath);
                    // Qualities 90, 80, 70, 60 and 50 each overwrite the same file; the first
                    // result below the limit returns true straight away.
                    if (file.length() < maxFileSize) {
                        return success;
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    outStream = new FileOutputStream(file);
                }
                // Closes the stream left open by the last quality that did not fit, or by a
                // compress call that returned false.
                outStream.flush();
                outStream.close();
                // The divisor grows 2, 4, 6, … and is always applied to the original bitmap:
                // 1000x800 becomes 500x400 on the first pass, 250x200 on the second and 166x133 on
                // the third.
                int width = bitmap.getWidth() / (compressIteration * 2);
                int height = bitmap.getHeight() / (compressIteration * 2);
                // Integer division reaches zero on tiny images, for example a width of 3 at
                // divisor 4, and then the method gives up and returns false.
                if (width <= 0 || height <= 0) {
                    Logger.warn("Cannot scale down image size further width %d, height %d", Integer.valueOf(width), Integer.valueOf(height));
                    success = false;
                    loop = false;
                } else {
                    try {
                        // The scaled copy is only written out and is never assigned back to
                        // bitmap, so the next pass runs the quality steps on the original again.
                        Bitmap compressed = Bitmap.createScaledBitmap(bitmap, width, height, false);
                        file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        outStream = new FileOutputStream(file);
                        compressed.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        fileSize = file.length();
                        compressIteration++;
                    } catch (OutOfMemoryError e) {
                        Logger.error(e, "compress out of memory");
                        file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        outStream = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outStream);
                            outStream.flush();
                            outStream.close();
                            if (file.length() < maxFileSize) {
                                return true;
                            }
                            compressIteration++;
                        } catch (OutOfMemoryError e2) {
                            // A second out-of-memory error ends the method with false after
                            // closing the stream.
                            Logger.error(e2, "compress out of memory");
                            outStream.close();
                            return false;
                        }
                    }
                }
            }
            return success;
        }
        return false;
    }

    /**
     * Decodes the file to roughly 320x320 before the same path is deleted and rewritten under a 32
     * KiB limit; IOExceptions and NullPointerExceptions are logged and reported as false.
     */
    public static boolean compressFileInPlace(String filePath) {
        try {
            return compressToFileWithLimit(loadScaledBitmap(filePath, new Point(320, 320), null), filePath, false, 32768L);
        } catch (IOException e) {
            Logger.error(e);
            return false;
        } catch (NullPointerException e2) {
            Logger.error(e2);
            return false;
        }
    }

    public static Bitmap loadScaledBitmap(String path, Point reqSize, ImageLoader cache) {
        // Allows scaling up and uses center-crop fitting.
        return loadFittedBitmap(path, reqSize, cache, true, ImageView.ScaleType.CENTER_CROP);
    }

    public static Bitmap loadFittedBitmap(String path, Point reqSize, ImageLoader cache, boolean canScaleUp, ImageView.ScaleType scaleType) {
        Bitmap unscaledBitmap = ImageDecoder.decode(path, reqSize.x, reqSize.y, cache, canScaleUp, false, scaleType);
        // Only EXIF angles 90, 180 and 270 give a non-identity matrix; 0, unknown values and
        // unreadable files return the decode as it is.
        if (getRotationMatrix(path).isIdentity() || unscaledBitmap == null) {
            return unscaledBitmap;
        }
        return BitmapScaler.scaleAndRotate(unscaledBitmap, reqSize, getExifRotation(path));
    }

    /**
     * Decodes without a cache and without scaling up, then fits the image inside reqSize keeping
     * its aspect ratio and rotates it by the EXIF angle in one createBitmap call.
     */
    public static Bitmap loadRotatedBitmap(String path, Point reqSize, ImageView.ScaleType scaleType) {
        Bitmap unscaledBitmap = ImageDecoder.decode(path, reqSize.x, reqSize.y, null, false, false, scaleType);
        if (getRotationMatrix(path).isIdentity() || unscaledBitmap == null) {
            return unscaledBitmap;
        }
        float angle = (float) getExifRotation(path);
        if (unscaledBitmap == null || reqSize.x == 0 || reqSize.y == 0) {
            return null;
        }
        int destWidth = reqSize.x;
        int destHeight = reqSize.y;
        int unscaledWidth = unscaledBitmap.getWidth();
        int unscaledHeight = unscaledBitmap.getHeight();
        // For quarter turns the box is swapped so that it matches the image before rotation: a
        // 300x200 request becomes 200x300.
        if (angle == 90.0f || angle == 270.0f) {
            destWidth = reqSize.y;
            destHeight = reqSize.x;
        }
        boolean scaleImage;
        // An image already inside the box keeps its size, so only the rotation is applied to it.
        if (unscaledWidth <= destWidth && unscaledHeight <= destHeight) {
            destHeight = unscaledHeight;
            destWidth = unscaledWidth;
            scaleImage = false;
        } else if (((float) destWidth) / ((float) unscaledWidth) < ((float) destHeight) / ((float) unscaledHeight)) {
            destHeight = (int) ((((float) destWidth) / ((float) unscaledWidth)) * ((float) unscaledHeight));
            scaleImage = true;
        } else {
            destWidth = (int) ((((float) destHeight) / ((float) unscaledHeight)) * ((float) unscaledWidth));
            scaleImage = true;
        }
        if (scaleImage || angle != 0.0f) {
            if (angle == 0.0f) {
                unscaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, destWidth, destHeight, true);
            } else {
                Matrix matrix = new Matrix();
                // Scaling comes before rotation, and createBitmap applies both with filtering; a
                // 90 or 270 turn swaps the sides of the result.
                matrix.postScale(((float) destWidth) / ((float) unscaledWidth), ((float) destHeight) / ((float) unscaledHeight));
                matrix.postRotate(angle);
                unscaledBitmap = Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledWidth, unscaledHeight, matrix, true);
            }
        }
        return unscaledBitmap;
    }

    /**
     * Loaders use this only to test whether any rotation is needed.
     */
    private static Matrix getRotationMatrix(String path) {
        Matrix matrix = new Matrix();
        switch (getExifRotation(path)) {
            case 90:
                matrix.postRotate(90.0f);
                break;
            case 180:
                matrix.postRotate(180.0f);
                break;
            case 270:
                matrix.postRotate(270.0f);
                break;
        }
        return matrix;
    }

    /**
     * Maps the EXIF orientation to degrees; unknown orientations are returned as read, -1 if the file can't be read.
     */
    public static int getExifRotation(String path) {
        int res = -1;
        try {
            // A file without the tag reads as 1 and so maps to 0 degrees rather than to the
            // pass-through case.
            res = new ExifInterface(StringUtils.normalizePath(path)).getAttributeInt("Orientation", 1);
        } catch (IOException e) {
            Logger.error(e);
        }
        switch (res) {
            case 1:
                return 0;
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return res;
        }
    }

    /**
     * Asks the provider for the _data column; on the main thread it calls
     * CursorLoader.loadInBackground directly, so the query still runs on the calling thread, and
     * elsewhere it queries the resolver.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String filePath;
        String[] proj = new String[]{"_data"};
        Cursor cursor;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            cursor = new CursorLoader(context, contentUri, proj, null, null, null).loadInBackground();
        } else {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        }
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                filePath = cursor.getString(column_index);
            } finally {
                // The cursor is closed even when getColumnIndexOrThrow throws for a missing
                // column.
                cursor.close();
            }
        } else {
            // With no cursor, the path part of the URI itself is returned.
            filePath = contentUri.getPath();
        }
        return filePath;
    }

    /**
     * Returns a File that has not been created yet, named IMG_ plus a second-resolution timestamp.
     * The directory is built even when storage isn't mounted, because that case is only logged.
     * Only exactly image/gif gets .gif, and every other type, null included, gets .jpg.
     */
    public static File createPictureFile(String mimeType) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Logger.info("no external media available.");
        }
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BBM");
        imageStorageDir.mkdirs();
        String imageStorageDirPath = imageStorageDir.getPath();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileExtension = "image/gif".equals(mimeType) ? ".gif" : ".jpg";
        return new File(imageStorageDirPath + File.separator + "IMG_" + timeStamp + imageFileExtension);
    }

    public static void scanMediaFile(Context context, Uri contentUri) {
        // Asks the media scanner, through a broadcast, to index the file so that it shows up in
        // the gallery.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Keeps the centred square whose side is the shorter edge: 400x300 gives an x offset of (400 −
     * 300) / 2 = 50 and a 300x300 result. A cropped input is recycled, while a square input is
     * returned as the same object and not recycled.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.warn("ImageUtils.cropSquare. Bitmap is null return");
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap resultBitmap = bitmap;
        if (width > height) {
            resultBitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
            bitmap.recycle();
            Logger.debug("ImageUtils.cropSquare. Cropped height");
        } else if (height > width) {
            resultBitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
            bitmap.recycle();
            Logger.debug("ImageUtils.cropSquare. Cropped width");
        }
        return resultBitmap;
    }

    public static String getMimeTypeFromPath(String path) {
        // A null path throws NullPointerException; an extension unknown to MimeTypeMap yields
        // null.
        Preconditions.checkNotNull(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(path));
    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType;
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(context);
        // Content URIs ask their provider for the type, and every other scheme goes by the file
        // extension in the path.
        if ("content".equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.getPath()));
        }
        Logger.debug("ImageUtils.getMimeType Mime type = " + mimeType);
        return mimeType;
    }

    /**
     * Decodes in two passes, bounds first and then pixels, opening the URI twice because the first
     * pass consumes its stream.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            StreamUtil.closeQuietly(boundsStream);
        }
        options.inSampleSize = calculateInSampleSize(new Point(options.outWidth, options.outHeight), new Point(reqWidth, reqHeight));
        if (Toaster.hasHoneycomb()) {
            // With a null cache this only sets inMutable, so the decoded bitmap is mutable.
            applyReusableBitmap(options, null);
        }
        options.inJustDecodeBounds = false;
        InputStream decodeStream = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(decodeStream, null, options);
        } finally {
            StreamUtil.closeQuietly(decodeStream);
        }
    }

    /**
     * Returns 1 when either requested side is not positive or the image already fits. Otherwise it
     * starts from the smaller side ratio and raises the factor until the pixels, divided by its
     * square, are at most 1.5 times the requested area: 4000x3000 against 800x800 starts at min(3,
     * 5) = 3, gives 12,000,000 / 9 ≈ 1.33M, which is over 960,000, and ends at 4 with 750,000.
     */
    public static int calculateInSampleSize(Point decodedSize, Point reqSize) {
        int scale = 1;
        int height = decodedSize.y;
        int width = decodedSize.x;
        if (reqSize.x > 0 && reqSize.y > 0 && (height > reqSize.y || width > reqSize.x)) {
            scale = Math.max(1, Math.min(height / reqSize.y, width / reqSize.x));
            int totalPixels = width * height;
            // Allow up to one and a half times the requested pixel count
            int totalTargetPixels = (int) (reqSize.x * reqSize.y * 1.5f);
            if (totalPixels > totalTargetPixels) {
                // The factor grows by one at a time, not by powers of two.
                while (totalPixels / Math.pow(scale, 2.0d) > totalTargetPixels) {
                    scale++;
                }
            }
        }
        return scale;
    }

    /**
     * Always marks the decode mutable. With a cache, it looks for a live, mutable reusable bitmap
     * that is exactly the size this decode will produce, outWidth / inSampleSize by outHeight /
     * inSampleSize (2000 at sample 4 needs width 500), and passes it as inBitmap.
     */
    @TargetApi(11)
    public static void applyReusableBitmap(BitmapFactory.Options options, ImageLoader cache) {
        options.inMutable = true;
        if (cache != null) {
            Bitmap inBitmap = null;
            if (cache.reusableBitmaps != null && !cache.reusableBitmaps.isEmpty()) {
                // Iterates over a copy so that entries can be removed from the live set inside the
                // loop.
                for (SoftReference<Bitmap> softRef : new HashSet<>(cache.reusableBitmaps)) {
                    Bitmap item = softRef.get();
                    // Cleared or immutable entries are dropped from the set along the way.
                    if (item == null || !item.isMutable()) {
                        cache.reusableBitmaps.remove(softRef);
                    } else {
                        boolean matches = false;
                        // A zero inSampleSize would divide by zero, so no match is possible then.
                        if (options.inSampleSize != 0) {
                            matches = item.getWidth() == options.outWidth / options.inSampleSize && item.getHeight() == options.outHeight / options.inSampleSize;
                        }
                        if (matches) {
                            inBitmap = item;
                            // The chosen bitmap is taken out of the set so that another decode
                            // can't be handed it too.
                            cache.reusableBitmaps.remove(softRef);
                            break;
                        }
                    }
                }
            }
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
            }
        }
    }

    /**
     * Reads only the bounds and swaps the sides for a 90 or 270 EXIF angle: a 3000x4000 file
     * tagged 90 with scaledHeight 300 becomes 4000x3000, giving ceil(4000 × 300 / 3000) = 400.
     */
    public static int computeScaledWidth(String filePath, int scaledHeight) {
        BitmapFactory.Options justBounds = new BitmapFactory.Options();
        justBounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, justBounds);
        int orientation = getExifRotation(filePath);
        if (orientation == 90 || orientation == 270) {
            int swap = justBounds.outHeight;
            justBounds.outHeight = justBounds.outWidth;
            justBounds.outWidth = swap;
        }
        return (int) Math.ceil(((double) justBounds.outWidth) * (((double) scaledHeight) / ((double) justBounds.outHeight)));
    }

    /**
     * Returns null for null input or any failure; drawables without a positive intrinsic size,
     * such as a ColorDrawable, make createBitmap throw, which also ends in null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable gives back its own bitmap, with no rendering.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            Logger.error(e, "getBitmapFromDrawable ran out of memory");
            bitmap = null;
        } catch (Exception e2) {
            Logger.error(e2, "getBitmapFromDrawable got exception");
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Works like the generic branch of drawableToBitmap, but calls prepareForDraw on the GIF
     * drawable before drawing it; any failure gives null.
     */
    private static Bitmap movieToBitmap(GifDrawable drawable) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.prepareForDraw();
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            Logger.error(e, "getBitmapFromMovie ran out of memory.");
            return null;
        } catch (Exception e2) {
            Logger.error(e2, "getBitmapFromMovie got exception.");
            return null;
        }
    }

    /**
     * A plain drawable takes priority over a GIF one; the result is absent when neither is set or
     * when conversion fails.
     */
    public static Optional<Bitmap> toBitmapResult(ImageSource source) {
        Bitmap result = null;
        if (source.getDrawable() != null) {
            result = drawableToBitmap(source.getDrawable());
        } else if (source.getGifDrawable() != null) {
            result = movieToBitmap(source.getGifDrawable());
        }
        return Optional.fromNullable(result);
    }

    /**
     * bytes must be non-null; undecodable data still gives a BitmapDrawable wrapping a null
     * bitmap, and only OutOfMemoryError gives null.
     */
    public static Drawable createDrawableFromBytes(Resources res, byte[] bytes) {
        Drawable drawable = null;
        try {
            drawable = new BitmapDrawable(res, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (OutOfMemoryError e) {
            Logger.error(e);
        }
        return drawable;
    }

    public static Drawable createDrawableFromPath(String path) {
        Drawable drawable = null;
        try {
            // Null comes back on OutOfMemoryError or when createFromPath yields nothing.
            drawable = BitmapDrawable.createFromPath(path);
        } catch (OutOfMemoryError e) {
            Logger.error(e);
        }
        return drawable;
    }

    /**
     * Always returns an array, empty for a null bitmap or any failure; the PNG output is lossless,
     * so the quality value has no effect.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] bytes = new byte[0];
        if (bitmap != null) {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                bytes = outputStream.toByteArray();
            } catch (OutOfMemoryError e) {
                Logger.error(e, "bitmapToByteArray couldn't get raw data for bitmap out of memory");
            } catch (Exception e2) {
                Logger.error(e2, "bitmapToByteArray couldn't get raw data for bitmap");
            }
        }
        return bytes;
    }

    public static Point getDisplaySize(Activity activity) {
        Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        int width;
        int height;
        // A value of 1 is Configuration.ORIENTATION_PORTRAIT; in any other orientation the sides
        // are swapped, so a 1920x1080 landscape display is reported as 1080x1920.
        if (activity.getResources().getConfiguration().orientation == 1) {
            width = displaySize.x;
            height = displaySize.y;
        } else {
            width = displaySize.y;
            height = displaySize.x;
        }
        return new Point(width, height);
    }

    public static int getMaxImageDimension(Context context) {
        // Gives at least 2048, and more only on screens taller than that in pixels.
        return Math.max(2048, context.getResources().getDisplayMetrics().heightPixels);
    }
}
