/*
 * Runs HttpLoader against a loopback HttpServer and a scratch cache folder. A repeated download
 * must be answered from the disk cache, and an HTTP 404 on the asynchronous load must reach
 * onError as an IOException. Trimming a cache over its byte limit must delete LOW-priority entries
 * before HIGH ones.
 */
package com.zalnenia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void servesRepeatsFromTheDiskCacheAndReportsHttpErrors() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 makes the system choose a free port, which is read back from getAddress when base
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/a");
            // A response length of -1 sends the 404 with no body; for /a the length 2 matches the
            // two bytes written below.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 2 : -1);
            if (found) {
                exchange.getResponseBody().write(new byte[]{7, 8});
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpLoader loader = new HttpLoader(app, true, 60, CachePriority.MEDIUM);
            assertArrayEquals(new byte[]{7, 8}, loader.download(new URL(base + "/a")));
            assertArrayEquals(new byte[]{7, 8}, loader.download(new URL(base + "/a")));
            // A single server hit for two downloads means the second was served without touching
            // the network.
            assertEquals(1, hits.get());
            final Object[] result = new Object[1];
            loader.load(base + "/missing", new HttpCallback() {
                @Override
                public void onResponse(byte[] body, Map<String, List<String>> headers) {
                    result[0] = body;
                }

                @Override
                public void onError(Exception e) {
                    result[0] = e;
                }
            });
            // Robolectric only runs work posted to the main looper when it is idled, so the loop
            // idles it between 10 ms sleeps, for at most 300 rounds (about 3 s), until either
            // callback stores a result.
            for (int i = 0; i < 300 && result[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(result[0] instanceof java.io.IOException);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void trimDeletesLowPriorityEntriesFirst() throws Exception {
        File root = new File(app.getCacheDir(), "trim");
        File low = entry(root, CachePriority.LOW, 10);
        File high = entry(root, CachePriority.HIGH, 10);
        // Two 10-byte entries make 20 bytes against a limit of 15, so removing one is enough, and
        // it must be the LOW one.
        HttpLoader.trim(root, 15);
        assertFalse(low.exists());
        assertTrue(high.exists());
    }

    private static File entry(File root, CachePriority priority, int size) throws Exception {
        // Entries sit under a folder named after the priority, such as root/LOW/e, which is the
        // layout trim is expected to read.
        File file = new File(new File(root, priority.name()), "e");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
