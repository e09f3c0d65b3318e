/*
 * Downloads an avatar on a shared pool thread, trying the given URLs in order until one returns
 * bytes, then on the main thread sets a new ImageSource built from those bytes into the target.
 * When keepStrong is set, the bytes are also written to the store's disk cache first. A failed
 * download logs a warning and the next URL is tried. If every URL fails, the target is left
 * unchanged.
 */
package com.zalnenia.data.store.avatar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnenia.Logger;
import com.zalnenia.data.ImageSource;
import com.zalnenia.util.ObservableImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads a channel avatar off the main thread and sets it into its observable image; the
 * avatar of a channel kept strongly (subscribed or owned) also goes into the disk cache.
 */
public class AvatarFetcher {
    /**
     * Shared by every fetcher, so at most two downloads run at once and the rest wait in the
     * pool's queue.
     */
    private static final Executor DOWNLOADS = Executors.newFixedThreadPool(2);
    private final AvatarStore store;
    private final Context context;
    private final ObservableImage target;
    private final boolean keepStrong;
    private final String url;

    public AvatarFetcher(AvatarStore store, Context context, ObservableImage target, boolean keepStrong, String url) {
        this.store = store;
        this.context = context;
        this.target = target;
        this.keepStrong = keepStrong;
        this.url = url;
    }

    /** Fetches the first URL that answers. */
    public void start(final String[] urls) {
        // Bound to the main looper, so the posted work runs on the main thread even though it is
        // posted from a pool thread.
        final Handler main = new Handler(Looper.getMainLooper());
        DOWNLOADS.execute(new Runnable() {
            @Override
            public void run() {
                for (String address : urls) {
                    final byte[] bytes = download(address);
                    if (bytes != null) {
                        main.post(new Runnable() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void run() {
                                if (keepStrong) {
                                    // The key is this fetcher's url field, not the address that
                                    // answered.
                                    store.diskCache.put(url, bytes);
                                }
                                target.set(new ImageSource(context.getResources(), bytes));
                            }
                        });
                        // Ends the loop after the first address that gave bytes.
                        return;
                    }
                }
            }
        });
    }

    private static byte[] download(String address) {
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Each read takes at most 8192 bytes; read returns -1 at end of stream, which ends the
            // loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.warn("AvatarFetcher: %s not fetched: %s", address, e);
            // Null makes start try the next address. An empty response still returns an empty
            // array and counts as fetched.
            return null;
        }
    }
}
