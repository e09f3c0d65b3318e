/*
 * Runs ImageUtils with Robolectric's native graphics, so bitmaps are really encoded and decoded.
 * It covers saving a cached file to the gallery with its toast and media broadcast, compressing
 * under a byte limit, sampled and scaled decoding, pooled bitmap reuse, square cropping and small
 * naming and measuring helpers.
 */
package com.zalnenia.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import com.zalnenia.data.ImageSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Seed 1 makes the noise repeatable, and noise compresses poorly, so the byte limit below is
     * really exercised; the 0xff000000 mask keeps every pixel opaque.
     */
    private static Bitmap noise(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        return bitmap;
    }

    @Test
    public void savesACachedImageToTheGalleryAndTellsTheUser() throws Exception {
        File cached = new File(app.getCacheDir(), "cached.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Only three arbitrary bytes are written, and the length check expects them copied as they
        // are, so the copy needs no valid JPEG.
        ImageUtils.saveImageToGallery(cached.getPath(), app, "image/jpeg");
        assertEquals("Picture saved to the gallery.", ShadowToast.getTextOfLatestToast());
        // The first broadcast intent carries the saved file's URI; the pattern expects a BBM
        // folder and an IMG_ name with digit groups of 8 and 6.
        String saved = shadowOf(app).getBroadcastIntents().get(0).getData().getPath();
        assertTrue(saved.matches(".*/BBM/IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(3, new File(saved).length());

        // A path that does not exist must end in the failure toast rather than an exception.
        ImageUtils.saveImageToGallery(new File(app.getCacheDir(), "missing").getPath(), app, "image/gif");
        assertEquals("The picture could not be saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compressesUnderTheLimitAndCropsToASquare() throws Exception {
        String path = new File(app.getCacheDir(), "c.jpg").getPath();
        // 300×200 noise must fit under 4000 bytes with the true flag, and the square check below
        // shows that this flag crops.
        assertTrue(ImageUtils.compressToFileWithLimit(noise(300, 200), path, true, 4000));
        assertTrue(new File(path).length() < 4000);
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(path).toPath());
        Bitmap written = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(written.getWidth(), written.getHeight());
        assertFalse(ImageUtils.compressToFile(null, path, false));
    }

    @Test
    public void decodesAFileSampledAndScaledToTheRequestedSize() throws Exception {
        File file = new File(app.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            noise(400, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 400×200 fitted into a 100×100 box keeps the 2:1 ratio, giving 100×50.
        Bitmap fitted = ImageUtils.loadRotatedBitmap(file.getPath(), new Point(100, 100), null);
        assertEquals(100, fitted.getWidth());
        assertEquals(50, fitted.getHeight());
        // The expected 3 fixes the result for 2000×2000 into 1000×500; a requested width of 0 must
        // fall back to 1.
        assertEquals(3, ImageUtils.calculateInSampleSize(new Point(2000, 2000), new Point(1000, 500)));
        assertEquals(1, ImageUtils.calculateInSampleSize(new Point(200, 200), new Point(0, 500)));
    }

    @Test
    public void reusesAPooledBitmapOfTheDecodedSizeOnce() {
        // One 50×25 bitmap goes into a fresh cache's pool, the size of a 100×50 image decoded at
        // inSampleSize 2, so it matches and must move from the pool into inBitmap.
        ImageLoader cache = new ImageLoader(new CacheParams());
        Bitmap pooled = Bitmap.createBitmap(50, 25, Bitmap.Config.ARGB_8888);
        cache.reusableBitmaps.add(new SoftReference<>(pooled));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 100;
        options.outHeight = 50;
        options.inSampleSize = 2;
        ImageUtils.applyReusableBitmap(options, cache);
        assertSame(pooled, options.inBitmap);
        assertTrue(cache.reusableBitmaps.isEmpty());
    }

    @Test
    public void convertsImagesToBitmaps() {
        Bitmap bitmap = noise(4, 4);
        // A bitmap-backed source must give back the very same bitmap, and a null drawable an empty
        // result.
        assertSame(bitmap, ImageUtils.toBitmapResult(new ImageSource(app.getResources(), bitmap)).get());
        assertFalse(ImageUtils.toBitmapResult(new ImageSource((android.graphics.drawable.Drawable) null)).isPresent());
        // 40×30 crops to its shorter side, 30.
        Bitmap square = ImageUtils.cropToSquare(noise(40, 30));
        assertEquals(30, square.getWidth());
        assertEquals(30, square.getHeight());
        assertNull(ImageUtils.cropToSquare(null));
    }

    @Test
    public void smallHelpersNameDecodeAndMeasure() throws Exception {
        String temp = ImageUtils.createTempFilePath(app, true);
        // The true flag is expected to give a .gif name inside the image directory.
        assertTrue(temp.startsWith(com.zalnenia.util.StorageUtils.getImageDirectory(app).getPath()) && temp.endsWith(".gif"));
        byte[] png = ImageUtils.bitmapToPngBytes(noise(40, 20));
        assertEquals(40, ((BitmapDrawable) ImageUtils.createDrawableFromBytes(app.getResources(), png)).getBitmap().getWidth());
        assertEquals(0, ImageUtils.bitmapToPngBytes(null).length);
        File file = new File(app.getCacheDir(), "s.png");
        java.nio.file.Files.write(file.toPath(), png);
        assertEquals(0, ImageUtils.getExifRotation(file.getPath()));
        // Asking for 10×5 from the 40×20 PNG must give width 10.
        assertEquals(10, ImageUtils.decodeSampledBitmap(app, android.net.Uri.fromFile(file), 10, 5).getWidth());
        assertTrue(ImageUtils.getMaxImageDimension(app) >= 2048);
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Point size = ImageUtils.getDisplaySize(activity);
        // Robolectric's default display is portrait, so its height is not smaller than its width.
        assertTrue(size.y >= size.x);
    }
}
