/*
 * Starts a sticker pack list fetch by running a StickersTask, so results reach the listener
 * asynchronously.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.util.HttpLoader;

public class StickersFetcher extends ServerRequestBase {
    static final String TAG = StickersFetcher.class.getSimpleName();

    public static void fetchStickerPacks(HttpLoader requester, StickersListener listener) {
        new StickersTask(requester, listener).execute();
    }
}
