/*
 * Drives ImageDecoder and ObservingImageView end to end. It loads from a file and from a loopback
 * URL through the cache and HttpLoader, then covers a paused worker showing a placeholder,
 * cancellation when a view is reused for another path, cache clearing, detaching the activity, and
 * a still GIF. Results only land when the test idles Robolectric's main looper, which await does.
 */
package com.zalnenia.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.HttpLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageWorkerTest {
    private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ObservingImageView view() {
        ObservingImageView view = new ObservingImageView(activity);
        // A fixed 32×32 size gives the worker a target; the 64×64 network image is expected to
        // come back 32 wide.
        view.setLayoutParams(new ViewGroup.LayoutParams(32, 32));
        return view;
    }

    static void await(ObservingImageView view) throws InterruptedException {
        // Waits up to about 5 s until the view has a drawable and no load task is attached, idling
        // the main looper between 10 ms sleeps so that posted results run.
        for (int i = 0; i < 500 && (view.getDrawable() == null || ImageWorker.getLoadTask(view) != null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int pixel(ObservingImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void loadsFileAndLoopbackUrlThroughTheCache() throws Exception {
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final byte[] png = Files.readAllBytes(file.toPath());
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/red.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            ImageDecoder worker = new ImageDecoder(activity, -1);
            worker.setImageCache(new CacheParams());
            worker.setListener(new HttpLoader(activity, false, -1, CachePriority.LOW));

            ObservingImageView fromFile = view();
            worker.loadImage(file.getPath(), fromFile);
            // Right after loadImage a task is attached, so the file load is asynchronous.
            assertNotNull(ImageWorker.getLoadTask(fromFile));
            await(fromFile);
            assertEquals(Color.RED, pixel(fromFile));

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/red.png";
            ObservingImageView fromUrl = view();
            worker.loadImage(url, fromUrl);
            await(fromUrl);
            assertEquals(Color.RED, pixel(fromUrl));
            // The 64-pixel image arrives 32 wide, matching the view's layout size.
            assertEquals(32, ((BitmapDrawable) fromUrl.getDrawable()).getBitmap().getWidth());

            ObservingImageView again = view();
            worker.loadImage(url, again);
            // The URL is now cached, so the third view gets its bitmap at once with no task
            // attached, and the server still counts one hit.
            assertNull(ImageWorker.getLoadTask(again));
            assertEquals(Color.RED, pixel(again));
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    private File png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pausedLoadShowsThePlaceholderAndAReusedViewDropsTheStaleLoad() throws Exception {
        File red = png("r.png", Color.RED);
        File blue = png("b.png", Color.BLUE);
        ImageDecoder worker = new ImageDecoder(activity, 16);
        worker.setImageCache(new CacheParams());
        // The placeholder is compared by pixels with worker.loadingBitmap, not with the resource
        // itself.
        worker.setLoadingBitmapFromResource(com.zalnenia.R.drawable.footer_back);
        // With pauseWork set, loadImage can only attach a task and show the loading bitmap.
        worker.pauseWork = true;
        ObservingImageView view = view();
        worker.loadImage(red.getPath(), view);
        ImageLoadTask first = ImageWorker.getLoadTask(view);
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(worker.loadingBitmap));
        // Loading the same path again must keep the first task; a different path must cancel it.
        worker.loadImage(red.getPath(), view);
        assertTrue(first == ImageWorker.getLoadTask(view));
        worker.loadImage(blue.getPath(), view);
        assertTrue(first.isCancelled());
        worker.resumeWork();
        await(view);
        assertEquals(Color.BLUE, pixel(view));
        // The cancelled red load never reached the cache.
        assertNull(worker.imageCache.getFromCache(red.getPath()));

        worker.clearCache();
        assertNull(worker.imageCache.getFromCache(blue.getPath()));
        // After removeActivity the worker is expected to set nothing on new views.
        worker.removeActivity(activity);
        ObservingImageView after = view();
        worker.loadImage(blue.getPath(), after);
        assertNull(after.getDrawable());
    }

    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, 0, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    @Test
    public void aPathSourceLoadsInTheBackgroundAndAStillGifShowsItsFrame() throws Exception {
        ObservingImageView view = view();
        // Giving a path makes the view start a background load, so the test must await it.
        view.setObservableImage(png("p.png", Color.GREEN).getPath());
        await(view);
        assertEquals(Color.GREEN, pixel(view));

        com.zalnenia.data.ImageSource gif = new com.zalnenia.data.ImageSource(activity.getResources(), GIF);
        view.setAnimationAllowed(false);
        view.setObservableImage(gif);
        // With animation disallowed, the GIF must be shown at once as a still BitmapDrawable with
        // the colour the test expects.
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
