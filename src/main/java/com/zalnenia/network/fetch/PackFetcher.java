/*
 * Fetches sticker pack details. It appends the path to the base from UrlConfig.getUrlWithSlash(0),
 * adds the common parameters, and loads the result with a PackResponseHandler. The URL is built on
 * the calling thread, and a malformed URL reports error 1 immediately.
 */
package com.zalnenia.network.fetch;

import android.net.Uri;

import com.zalnenia.Logger;
import com.zalnenia.payment.urls.UrlConfig;
import com.zalnenia.util.HttpLoader;

import java.net.MalformedURLException;
import java.net.URL;

public class PackFetcher extends ServerRequestBase {
    private static final String TAG = PackFetcher.class.getSimpleName();

    public static void fetchPack(HttpLoader requester, String path, boolean fetchExtra, PackListener listener) {
        URL url;
        try {
            Uri.Builder packUrlBuilder = Uri.parse(UrlConfig.getUrlWithSlash(0)).buildUpon();
            packUrlBuilder.appendPath(path);
            appendCommonParams(packUrlBuilder);
            url = new URL(packUrlBuilder.build().toString());
        } catch (MalformedURLException e) {
            Logger.error(e);
            if (listener != null) {
                listener.onError(1);
            }
            return;
        }
        // fetchExtra becomes the handler's refetch flag, which allows one follow-up request by
        // alternate id.
        requester.load(url, new PackResponseHandler(listener, fetchExtra, requester));
    }
}
