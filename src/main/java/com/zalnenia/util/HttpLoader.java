/*
 * Runs GET requests on the shared thread pool and hands the body and headers to an HttpCallback
 * through a main-looper Handler. fetch first looks for the url's file in every priority directory
 * under the app cache's "http" folder, and otherwise makes the request. A successful body is
 * written, with a ".headers" file beside it, into this loader's own priority directory, and trim
 * then shrinks the whole cache. Each directory's name is what trim reads back as the priority of
 * the files in it.
 */
package com.zalnenia.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnenia.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asynchronous HTTP GET with an optional disk cache. A cached body lives maxAgeSeconds (-1: no
 * limit) and keeps the server's headers beside it; when the cache grows past its size, entries of
 * lower CachePriority go first, oldest first. Results come back on the main thread; those for a
 * screen that has been destroyed by then are dropped.
 */
public class HttpLoader {
    /**
     * Here 16 MiB is 16777216 bytes, counted over bodies and header files in all priority
     * directories together.
     */
    static final long MAX_CACHE_BYTES = 16L * 1024 * 1024;

    private final boolean diskCache;
    private final int maxAgeSeconds;
    private final CachePriority priority;
    private final File cacheRoot;
    private final Activity screen;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpLoader(Context context, boolean diskCache, int maxAgeSeconds, CachePriority priority) {
        this.diskCache = diskCache;
        this.maxAgeSeconds = maxAgeSeconds;
        this.priority = priority;
        this.cacheRoot = new File(context.getCacheDir(), "http");
        // Only an Activity context lets results be dropped once the screen is destroyed; any other
        // context leaves screen null, and every result is delivered.
        this.screen = context instanceof Activity ? (Activity) context : null;
    }

    public void load(String url, HttpCallback callback) throws MalformedURLException {
        load(new URL(url), callback);
    }

    public void load(final URL url, final HttpCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A one-slot array lets fetch pass the headers out, because the anonymous classes
                // can only capture final variables; the posted runnable reads the slot after fetch
                // has filled it.
                final Map<String, List<String>>[] headers = new Map[1];
                try {
                    final byte[] body = fetch(url, headers);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (screen != null && screen.isDestroyed()) {
                                return;
                            }
                            callback.onResponse(body, headers[0] == null ? Collections.<String, List<String>>emptyMap() : headers[0]);
                        }
                    });
                } catch (final IOException e) {
                    Logger.warn(e, "GET %s failed", url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (screen == null || !screen.isDestroyed()) {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /** The body of url, from the disk cache when it holds a fresh copy; call it off the main thread. */
    public byte[] download(URL url) throws IOException {
        return fetch(url, null);
    }

    private byte[] fetch(URL url, Map<String, List<String>>[] headersOut) throws IOException {
        File cached = cacheFile(url);
        if (diskCache) {
            // Every priority directory is searched, in declaration order, because a loader of
            // another priority may have cached the same url under the same name.
            for (CachePriority p : CachePriority.values()) {
                File file = new File(new File(cacheRoot, p.name()), cached.getName());
                // A negative maxAgeSeconds accepts any age. With 3600, a file last modified
                // 3,599,999 ms ago is fresh and one 3,600,000 ms old is fetched again. The
                // multiplication is done in long, so large ages do not overflow int.
                if (file.exists() && (maxAgeSeconds < 0
                        || System.currentTimeMillis() - file.lastModified() < maxAgeSeconds * 1000L)) {
                    if (headersOut != null) {
                        headersOut[0] = readHeaders(headersFile(file));
                    }
                    return Files.readAllBytes(file.toPath());
                }
            }
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            // Integer division keeps only the status class: 200 and 204 give 2 and pass, while 304
            // gives 3 and throws.
            if (code / 100 != 2) {
                // Not found is told apart, as HttpURLConnection itself does: the store fetchers read it as an unknown item.
                throw code == 404 ? new java.io.FileNotFoundException(url.toString()) : new IOException("HTTP " + code + " for " + url);
            }
            byte[] body;
            try (InputStream in = connection.getInputStream()) {
                body = StreamUtil.readBytes(in);
            }
            if (headersOut != null) {
                headersOut[0] = connection.getHeaderFields();
            }
            if (diskCache) {
                store(cached, body, connection.getHeaderFields());
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private File cacheFile(URL url) {
        // The name is the url's hash in hex plus its length, so a 20-character url gets a name
        // ending in "_20". The length tells apart urls of different lengths whose hashes collide.
        String name = Integer.toHexString(url.toString().hashCode()) + "_" + url.toString().length();
        return new File(new File(cacheRoot, priority.name()), name);
    }

    /**
     * Synchronized on the loader, so this loader's writes and trims never interleave between its
     * worker threads.
     */
    private synchronized void store(File file, byte[] body, Map<String, List<String>> headers) {
        file.getParentFile().mkdirs();
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // HttpURLConnection keeps the status line under a null key. Those values are skipped,
            // so every written line starts with a header name.
            for (String value : header.getKey() == null ? Collections.<String>emptyList() : header.getValue()) {
                lines.append(header.getKey()).append(": ").append(value).append('\n');
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body);
            Files.write(headersFile(file).toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.warn(e, "cannot cache %s", file);
            // After a failed write the body file is removed, so a partial body is never read back
            // later as a fresh hit.
            file.delete();
        }
        trim(cacheRoot, MAX_CACHE_BYTES);
    }

    private static File headersFile(File body) {
        return new File(body.getPath() + ".headers");
    }

    /** The headers kept beside a cached body, one "name: value" line each; none when they are gone. */
    private static Map<String, List<String>> readHeaders(File file) throws IOException {
        Map<String, List<String>> headers = new HashMap<>();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // Splitting at the first ": " keeps any later ": " inside the value. Each name
                // collects its values in file order.
                int colon = line.indexOf(": ");
                headers.computeIfAbsent(line.substring(0, colon), name -> new ArrayList<String>()).add(line.substring(colon + 2));
            }
        }
        return headers;
    }

    /** Deletes entries, lowest priority and oldest first, until the cache is under maxBytes. */
    static void trim(File root, long maxBytes) {
        List<File> entries = new ArrayList<>();
        long total = 0;
        for (CachePriority p : CachePriority.values()) {
            File[] files = new File(root, p.name()).listFiles();
            if (files != null) {
                for (File f : files) {
                    entries.add(f);
                    total += f.length();
                }
            }
        }
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Priorities compare by declaration order, and files of equal priority by
                // modification time, so the earliest-declared priority's oldest file sorts first.
                int byPriority = CachePriority.valueOf(a.getParentFile().getName()).compareTo(CachePriority.valueOf(b.getParentFile().getName()));
                return byPriority != 0 ? byPriority : Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Files are deleted from the front until the running total is at or below maxBytes. A body
        // and its ".headers" file are separate entries, so one may be deleted without the other.
        for (int i = 0; total > maxBytes && i < entries.size(); i++) {
            total -= entries.get(i).length();
            entries.get(i).delete();
        }
    }
}
